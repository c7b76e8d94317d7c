/*
 * Supplies an AssetManager by taking a Context from contextProvider and passing it to the module's
 * provideAssetManager, rejecting a null result; get, getAssetManager and proxyProvideAssetManager
 * all end in that same null-checked call.
 */
package com.cyvaren.mobile.sdk.factory;

import android.content.Context;
import android.content.res.AssetManager;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class AssetManagerFactory implements Factory<AssetManager> {
  private final AssetModule module;

  /**
   * Asked again on every get call, so whether the same Context comes back depends on this
   * provider.
   */
  private final Provider<Context> contextProvider;

  public AssetManagerFactory(AssetModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetManager get() {
    return getAssetManager();
  }

  public AssetManager getAssetManager() {
    // checkNotNull throws NullPointerException with this message when the module returns null, so
    // callers never receive null from here.
    return Preconditions.checkNotNull(module.provideAssetManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AssetManagerFactory create(AssetModule module, Provider<Context> contextProvider) {
    return new AssetManagerFactory(module, contextProvider);
  }

  public static AssetManager proxyProvideAssetManager(AssetModule module, Context context) {
    return Preconditions.checkNotNull(module.provideAssetManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
