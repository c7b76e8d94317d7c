/*
 * Supplies a KtaService by giving a KtaServiceCaller from the provider to the module's
 * provideKtaService and refusing a null result; create constructs the factory, and
 * proxyProvideKtaService makes the same call on a caller supplied directly.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaService;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaServiceCaller;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class KtaServiceFactory implements Factory<KtaService> {
  private final SdkModule module;

  /**
   * Read once per get, and the factory stores nothing else.
   */
  private final Provider<KtaServiceCaller> provider;

  public KtaServiceFactory(SdkModule module, Provider<KtaServiceCaller> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public KtaService get() {
    return getKtaService();
  }

  public KtaService getKtaService() {
    // If provideKtaService returns null, checkNotNull throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideKtaService(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static KtaServiceFactory create(SdkModule module, Provider<KtaServiceCaller> provider) {
    return new KtaServiceFactory(module, provider);
  }

  public static KtaService proxyProvideKtaService(SdkModule module, KtaServiceCaller caller) {
    return Preconditions.checkNotNull(module.provideKtaService(caller), "Cannot return null from a non-@Nullable @Provides method");
  }
}
