/*
 * Hands Dagger new BillCaptureModule.KtaExceptionResponseDeserializer objects; because the factory
 * needs no module or inputs, one shared factory instance serves every caller of create.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import dagger.internal.Factory;

public final class BillCaptureModule_KtaExceptionResponseDeserializer_Factory
    implements Factory<BillCaptureModule.KtaExceptionResponseDeserializer> {
  @Override 
  public BillCaptureModule.KtaExceptionResponseDeserializer get() {
    // Each get builds a fresh deserializer instead of reusing one.
    return new BillCaptureModule.KtaExceptionResponseDeserializer();
  }

  public static BillCaptureModule_KtaExceptionResponseDeserializer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BillCaptureModule.KtaExceptionResponseDeserializer newKtaExceptionResponseDeserializer() {
    return new BillCaptureModule.KtaExceptionResponseDeserializer();
  }

  /**
   * The holder class delays building the shared factory until create first runs, and class
   * initialisation makes that happen only once.
   */
  private static final class InstanceHolder {
    private static final BillCaptureModule_KtaExceptionResponseDeserializer_Factory INSTANCE = new BillCaptureModule_KtaExceptionResponseDeserializer_Factory();
  }
}
