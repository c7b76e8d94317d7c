/*
 * Supplies Dagger with the String from BillCaptureModule.getUriKta, either through a factory that
 * holds the module or through the static proxy, and both paths reject a null result.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillCaptureModule_GetUriKtaFactory implements Factory<String> {
  private final BillCaptureModule module;

  public BillCaptureModule_GetUriKtaFactory(BillCaptureModule module) {
    this.module = module;
  }

  @Override 
  public String get() {
    // The module is called again on each get, so nothing is cached here, and a null return throws
    // a NullPointerException with this message.
    return Preconditions.checkNotNull(module.getUriKta(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BillCaptureModule_GetUriKtaFactory create(BillCaptureModule module) {
    return new BillCaptureModule_GetUriKtaFactory(module);
  }

  public static String proxyGetUriKta(BillCaptureModule instance) {
    return Preconditions.checkNotNull(instance.getUriKta(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
