/*
 * Builds CreditCardParameters through Dagger's Factory interface. The get method makes an instance
 * with the no-argument constructor, then fills its extraction, look-and-feel and processing values
 * through CreditCardParameters_MembersInjector, taking each one from its own provider. The create
 * method only stores the three providers, and no instance exists until get runs.
 */
package com.cyvaren.mobile.sdk.capture.creditcard;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CreditCardParameters_Factory implements Factory<CreditCardParameters> {
  private final Provider<ExtractionParameters> extractionParametersProvider;

  private final Provider<LookAndFeelParameters> lookAndFeelParametersProvider;

  private final Provider<ProcessingParameters> processingParametersProvider;

  public CreditCardParameters_Factory(Provider<ExtractionParameters> extractionParametersProvider,
      Provider<LookAndFeelParameters> lookAndFeelParametersProvider,
      Provider<ProcessingParameters> processingParametersProvider) {
    this.extractionParametersProvider = extractionParametersProvider;
    this.lookAndFeelParametersProvider = lookAndFeelParametersProvider;
    this.processingParametersProvider = processingParametersProvider;
  }

  @Override
  public CreditCardParameters get() {
    // Every get call builds a new instance and queries all three providers again, in the order
    // extraction, look-and-feel, then processing. Values are shared between calls only if the
    // providers themselves return shared objects.
    CreditCardParameters instance = newCreditCardParameters();
    CreditCardParameters_MembersInjector.injectExtractionParameters(instance, extractionParametersProvider.get());
    CreditCardParameters_MembersInjector.injectLookAndFeelParameters(instance, lookAndFeelParametersProvider.get());
    CreditCardParameters_MembersInjector.injectProcessingParameters(instance, processingParametersProvider.get());
    return instance;
  }

  public static CreditCardParameters_Factory create(
      Provider<ExtractionParameters> extractionParametersProvider,
      Provider<LookAndFeelParameters> lookAndFeelParametersProvider,
      Provider<ProcessingParameters> processingParametersProvider) {
    return new CreditCardParameters_Factory(extractionParametersProvider, lookAndFeelParametersProvider, processingParametersProvider);
  }

  /**
   * This static constructor call is used by get and injects nothing itself. An object made here
   * gets its three parameter values only after the injector calls in get have run.
   */
  public static CreditCardParameters newCreditCardParameters() {
    return new CreditCardParameters();
  }
}
