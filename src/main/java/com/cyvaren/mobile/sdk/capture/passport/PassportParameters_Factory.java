/*
 * Supplies PassportParameters objects for Dagger by constructing an empty instance and then
 * setting its extraction, look-and-feel and processing parameters through
 * PassportParameters_MembersInjector, reading each of the three providers once per get() call.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PassportParameters_Factory implements Factory<PassportParameters> {
    private final Provider<ExtractionParameters> extractionParameters;
    private final Provider<LookAndFeelParameters> lookAndFeelParameters;
    private final Provider<ProcessingParameters> processingParameters;

    public PassportParameters_Factory(
            Provider<ExtractionParameters> extractionParameters,
            Provider<LookAndFeelParameters> lookAndFeelParameters,
            Provider<ProcessingParameters> processingParameters) {
        // The providers are kept unqueried here; their values are fetched only when get() runs.
        this.extractionParameters = extractionParameters;
        this.lookAndFeelParameters = lookAndFeelParameters;
        this.processingParameters = processingParameters;
    }

    @Override
    public PassportParameters get() {
        // Each call yields a fresh PassportParameters whose three parts come from whatever the
        // providers return at that moment.
        PassportParameters instance = new PassportParameters();
        PassportParameters_MembersInjector.injectExtractionParameters(instance, extractionParameters.get());
        PassportParameters_MembersInjector.injectLookAndFeelParameters(instance, lookAndFeelParameters.get());
        PassportParameters_MembersInjector.injectProcessingParameters(instance, processingParameters.get());
        return instance;
    }

    /**
     * Static counterpart of the constructor, with the same parameter order.
     */
    public static PassportParameters_Factory create(
            Provider<ExtractionParameters> extractionParameters,
            Provider<LookAndFeelParameters> lookAndFeelParameters,
            Provider<ProcessingParameters> processingParameters) {
        return new PassportParameters_Factory(extractionParameters, lookAndFeelParameters, processingParameters);
    }

    /**
     * Gives a PassportParameters straight from its no-argument constructor, skipping all three
     * injector calls.
     */
    public static PassportParameters newPassportParameters() {
        return new PassportParameters();
    }
}
