package com.cyvaren.mobile.sdk.factory;

import android.content.Context;
import android.content.res.AssetManager;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Unlike the other factories here, this one is tied to AssetModule rather than SdkModule, and it
 * derives an AssetManager from a Context.
 */
public final class AssetManagerFactory implements aff<AssetManager> {
  private final AssetModule module;

  private final ajn<Context> contextProvider;

  public AssetManagerFactory(AssetModule module, ajn<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return getAssetManager();
  }

  public AssetManager getAssetManager() {
    // The Context is taken from contextProvider on every call, so the Context given at call time
    // is the one used.
    return auX.aUx(module.provideAssetManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AssetManagerFactory create(AssetModule module, ajn<Context> contextProvider) {
    return new AssetManagerFactory(module, contextProvider);
  }

  public static AssetManager proxyProvideAssetManager(AssetModule module, Context context) {
    return auX.aUx(module.provideAssetManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
