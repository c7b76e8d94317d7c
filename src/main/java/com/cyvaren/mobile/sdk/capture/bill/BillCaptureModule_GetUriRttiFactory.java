/*
 * Supplies Dagger with the String from BillCaptureModule.getUriRtti, either through a factory that
 * holds the module or through the static proxy, and both paths reject a null result.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillCaptureModule_GetUriRttiFactory implements Factory<String> {
  private final BillCaptureModule module;

  public BillCaptureModule_GetUriRttiFactory(BillCaptureModule module) {
    this.module = module;
  }

  @Override 
  public String get() {
    // The module is called again on each get, so nothing is cached, and a null return throws a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.getUriRtti(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BillCaptureModule_GetUriRttiFactory create(BillCaptureModule module) {
    return new BillCaptureModule_GetUriRttiFactory(module);
  }

  public static String proxyGetUriRtti(BillCaptureModule instance) {
    return Preconditions.checkNotNull(instance.getUriRtti(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
