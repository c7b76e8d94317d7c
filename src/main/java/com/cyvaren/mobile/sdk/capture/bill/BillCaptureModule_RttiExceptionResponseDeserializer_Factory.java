/*
 * Hands Dagger new BillCaptureModule.RttiExceptionResponseDeserializer objects; because the
 * factory needs no module or inputs, one shared factory instance serves every caller of create.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import dagger.internal.Factory;

public final class BillCaptureModule_RttiExceptionResponseDeserializer_Factory
    implements Factory<BillCaptureModule.RttiExceptionResponseDeserializer> {

  @Override 
  public BillCaptureModule.RttiExceptionResponseDeserializer get() {
    // Each get builds a fresh deserializer instead of reusing one.
    return new BillCaptureModule.RttiExceptionResponseDeserializer();
  }

  public static BillCaptureModule_RttiExceptionResponseDeserializer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BillCaptureModule.RttiExceptionResponseDeserializer newRttiExceptionResponseDeserializer() {
    return new BillCaptureModule.RttiExceptionResponseDeserializer();
  }

  /**
   * The holder class delays building the shared factory until create first runs, and class
   * initialisation makes that happen only once.
   */
  private static final class InstanceHolder {
    private static final BillCaptureModule_RttiExceptionResponseDeserializer_Factory INSTANCE = new BillCaptureModule_RttiExceptionResponseDeserializer_Factory();
  }
}
