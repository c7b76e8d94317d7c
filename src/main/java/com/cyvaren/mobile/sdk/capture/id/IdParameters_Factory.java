/*
 * Builds IdParameters for Dagger. It first creates an empty instance, then sets its three
 * parameter dependencies one after another through IdParameters_MembersInjector, each taken from
 * its own Provider when get runs. The static create method wraps three providers into a factory,
 * while newIdParameters returns a bare instance with nothing injected.
 */
package com.cyvaren.mobile.sdk.capture.id;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IdParameters_Factory implements Factory<IdParameters> {
  private final Provider<ExtractionParameters> extractionParameters;

  private final Provider<LookAndFeelParameters> lookAndFeelParameters;

  private final Provider<ProcessingParameters> processingParameters;

  public IdParameters_Factory(
      Provider<ExtractionParameters> extractionParameters,
      Provider<LookAndFeelParameters> lookAndFeelParameters,
      Provider<ProcessingParameters> processingParameters) {  
    this.extractionParameters = extractionParameters;
    this.lookAndFeelParameters = lookAndFeelParameters;
    this.processingParameters = processingParameters;
  }

  @Override
  public IdParameters get() {  
    // The object exists before any provider is asked, so if a provider throws, the partly filled
    // instance is dropped and never returned.
    IdParameters instance = new IdParameters();
    // Providers are queried again on every get call, so whether two IdParameters share one
    // ExtractionParameters depends on how that provider is scoped.
    IdParameters_MembersInjector.injectExtractionParameters(instance, extractionParameters.get());
    IdParameters_MembersInjector.injectLookAndFeelParameters(instance, lookAndFeelParameters.get());
    IdParameters_MembersInjector.injectProcessingParameters(instance, processingParameters.get());
    return instance;
  }

  public static IdParameters_Factory create(
      Provider<ExtractionParameters> extractionParameters,
      Provider<LookAndFeelParameters> lookAndFeelParameters,
      Provider<ProcessingParameters> processingParameters) {  
    return new IdParameters_Factory(extractionParameters, lookAndFeelParameters, processingParameters);
  }

  /** Creates a new instance of IdParameters. */
  public static IdParameters newIdParameters() {  
    return new IdParameters();
  }
}
