/*
 * Fills the extractorProvider field of an OnDeviceIdExtractor that already exists. injectMembers()
 * takes a fresh value from the stored provider on each call. The static inject_extractorProvider()
 * is also called by the factory's get(), so both paths assign the field the same way.
 */
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OnDeviceIdExtractor_MembersInjector implements MembersInjector<OnDeviceIdExtractor> {
  private final Provider<IdExtractorProvider> extractorProvider;

  public OnDeviceIdExtractor_MembersInjector(Provider<IdExtractorProvider> extractorProvider) {  
    this.extractorProvider = extractorProvider;
  }

  public static MembersInjector<OnDeviceIdExtractor> create(Provider<IdExtractorProvider> extractorProvider) {
    return new OnDeviceIdExtractor_MembersInjector(extractorProvider);
  }

  @Override
  public void injectMembers(OnDeviceIdExtractor instance) {    
    inject_extractorProvider(instance, extractorProvider.get());
  }

  /**
   * Writes the field directly, which needs that field to be visible from this package.
   */
  public static void inject_extractorProvider(OnDeviceIdExtractor instance, IdExtractorProvider extractorProvider) {
    instance.extractorProvider = extractorProvider;
  }
}
