/*
 * Fills the assetManager field of an AssetHolder with a value taken from a provider. The static
 * setter is also what AssetManagerFactory calls right after it builds a holder. Each injection
 * asks the provider once, so whether holders share one AssetManager depends on the provider
 * binding.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import android.content.res.AssetManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * A {@link MembersInjector} implementation for {@link AssetHolder}.
 */
public final class AssetManagerInjector implements MembersInjector<AssetHolder> {
  private final Provider<AssetManager> assetManagerProvider;

  @Override
  public void injectMembers(AssetHolder instance) {
    injectAssetManager(instance);
  }

  public AssetManagerInjector( Provider<AssetManager> assetManagerProvider) {
    this.assetManagerProvider = assetManagerProvider;
  }

  public static MembersInjector<AssetHolder> create(Provider<AssetManager> assetManagerProvider) {
    return new AssetManagerInjector(assetManagerProvider);
  }

  /**
   * Injects the dependencies of a given {@link AssetHolder} instance.
   */
  public void injectAssetManager(AssetHolder instance) {
    setAssetManager(instance, assetManagerProvider.get());
  }

  public static void setAssetManager(AssetHolder instance, AssetManager assetManager) {
    // The field is written directly with no null check, so a null from the provider leaves the
    // holder with a null asset manager.
    instance.assetManager = assetManager;
  }
}
