package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorProvider;

import app.ui.afg;
import app.ui.ajn;

public final class OnDeviceIdExtractor_MembersInjector implements afg<OnDeviceIdExtractor> {
  private final ajn<IdExtractorProvider> extractorProvider;

  public OnDeviceIdExtractor_MembersInjector(ajn<IdExtractorProvider> extractorProvider) {  
    this.extractorProvider = extractorProvider;
  }

  /**
   * Returns a new injector on every call, holding the given provider.
   */
  public static afg<OnDeviceIdExtractor> create(ajn<IdExtractorProvider> extractorProvider) {
    return new OnDeviceIdExtractor_MembersInjector(extractorProvider);
  }

  @Override
  public void injectMembers(OnDeviceIdExtractor instance) {    
    // Asks the provider again on every injection.
    inject_extractorProvider(instance, extractorProvider.get());
  }

  /**
   * Static so that OnDeviceIdExtractor_Factory can set the field right after construction without
   * an injector instance. Writes the field directly, replacing any earlier value.
   */
  public static void inject_extractorProvider(OnDeviceIdExtractor instance, IdExtractorProvider extractorProvider) {
    instance.extractorProvider = extractorProvider;
  }
}
