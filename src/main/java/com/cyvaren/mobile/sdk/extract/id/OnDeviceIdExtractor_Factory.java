/*
 * Builds OnDeviceIdExtractor objects for Dagger. get() takes a Context and an IProjectProvider
 * from its providers for the constructor, then sets the extractorProvider field through
 * OnDeviceIdExtractor_MembersInjector before returning the object. create() only wraps the three
 * providers. newOnDeviceIdExtractor() builds through the constructor alone.
 */
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OnDeviceIdExtractor_Factory implements Factory<OnDeviceIdExtractor> {
  private final Provider<Context> contextProvider;

  private final Provider<IProjectProvider> projectProvider;

  private final Provider<IdExtractorProvider> extractorProvider;

  public OnDeviceIdExtractor_Factory(
      Provider<Context> contextProvider,
      Provider<IProjectProvider> projectProvider,
      Provider<IdExtractorProvider> extractorProvider) {
    this.contextProvider = contextProvider;
    this.projectProvider = projectProvider;
    this.extractorProvider = extractorProvider;
  }

  @Override
  public OnDeviceIdExtractor get() {
    // Each get() call asks every provider again, so whether callers share a Context, project
    // provider or extractor provider depends on how those providers are bound, not on this
    // factory.
    OnDeviceIdExtractor instance = new OnDeviceIdExtractor(
        contextProvider.get(), 
        projectProvider.get());
    // The field is assigned after the constructor returns, so the constructor itself cannot read
    // extractorProvider.
    OnDeviceIdExtractor_MembersInjector.inject_extractorProvider(instance, extractorProvider.get());
    return instance;
  }

  public static OnDeviceIdExtractor_Factory create(
      Provider<Context> contextProvider,
      Provider<IProjectProvider> projectProvider,
      Provider<IdExtractorProvider> extractorProvider) {
    return new OnDeviceIdExtractor_Factory(contextProvider, projectProvider, extractorProvider);
  }

  /** Proxies {@link OnDeviceIdExtractor#OnDeviceIdExtractor(Context, IProjectProvider)}. */
  public static OnDeviceIdExtractor newOnDeviceIdExtractor(
      Context context, IProjectProvider projectProvider) {
    // Unlike get(), this skips member injection, so the returned object's extractorProvider stays
    // unset until something injects it.
    return new OnDeviceIdExtractor(context, projectProvider);
  }
}
