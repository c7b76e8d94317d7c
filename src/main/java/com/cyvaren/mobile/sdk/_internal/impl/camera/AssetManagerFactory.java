package com.cyvaren.mobile.sdk._internal.impl.camera;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creation factory for {@link AssetHolder}.
 */
public final class AssetManagerFactory implements Factory<AssetHolder> {
  private final Provider<AssetManager> assetManagerProvider;

  @Override public AssetHolder get() {
    return createWithAssets();
  }

  public AssetManagerFactory( Provider<AssetManager> assetManagerProvider) {
    this.assetManagerProvider = assetManagerProvider;
  }

  /**
   * Creates an instance of {@link AssetHolder} and injects the dependencies of the new object.
   */
  public AssetHolder createWithAssets() {
    // The asset manager is set before the holder is returned, so callers receive a complete
    // instance.
    AssetHolder instance = new AssetHolder();
    AssetManagerInjector.setAssetManager(instance, assetManagerProvider.get());
    return instance;
  }

  public static AssetManagerFactory create(Provider<AssetManager> assetManagerProvider) {
    return new AssetManagerFactory(assetManagerProvider);
  }

  /**
   * Creates an instance of {@link AssetHolder} and does not inject the dependencies of the new object.
   */
  public static AssetHolder createUninjected() {
    return new AssetHolder();
  }
}
