/*
 * Builds BillParameters for Dagger by creating an instance and then setting its extraction,
 * look-and-feel and processing parameters from three providers. Every get returns a new
 * BillParameters and asks each provider again, so the three groups are shared between instances
 * only if their providers return shared objects.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BillParameters_Factory implements Factory<BillParameters> {
  /**
   * There is one provider per parameter group, and the constructor and create take them in the
   * same order as these fields.
   */
  private final Provider<ExtractionParameters> extractionParametersProvider;
  private final Provider<LookAndFeelParameters> lookAndFeelParametersProvider;
  private final Provider<ProcessingParameters> processingParametersProvider;

  public BillParameters_Factory(Provider<ExtractionParameters> extractionParametersProvider,
      Provider<LookAndFeelParameters> lookAndFeelParametersProvider,
      Provider<ProcessingParameters> processingParametersProvider) {
    this.extractionParametersProvider = extractionParametersProvider;
    this.lookAndFeelParametersProvider = lookAndFeelParametersProvider;
    this.processingParametersProvider = processingParametersProvider;
  }

  @Override 
  public BillParameters get() {
    // The three groups are set after construction, so an instance from newBillParameters alone
    // skips these injections.
    BillParameters instance = newBillParameters();
    BillParameters_MembersInjector.injectExtractionParameters(instance, extractionParametersProvider.get());
    BillParameters_MembersInjector.injectLookAndFeelParameters(instance, lookAndFeelParametersProvider.get());
    BillParameters_MembersInjector.injectProcessingParameters(instance, processingParametersProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to calling the constructor with the same argument order.
   */
  public static BillParameters_Factory create(Provider<ExtractionParameters> extractionParametersProvider,
      Provider<LookAndFeelParameters> lookAndFeelParametersProvider,
      Provider<ProcessingParameters> processingParametersProvider) {
    return new BillParameters_Factory(extractionParametersProvider, lookAndFeelParametersProvider, processingParametersProvider);
  }

  public static BillParameters newBillParameters() {
    return new BillParameters();
  }
}
