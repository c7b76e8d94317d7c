/*
 * Supplies FieldScoreCalculator as a Dagger Factory: on every get() call it passes a
 * DefaultFieldScoreCalculator from its provider to module.bindConfidenceIdentifier and checks the
 * result for null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldScoreCalculator;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FieldParserProviderFactory implements Factory<FieldScoreCalculator> {
    private final OnDeviceExtractionModule module;
    /**
     * Fetched through get() on each provideFieldParser call; any sharing of instances comes from
     * that provider's scope.
     */
    private final Provider<DefaultFieldScoreCalculator> provider;

    public FieldParserProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<DefaultFieldScoreCalculator> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public FieldScoreCalculator get() {
        return provideFieldParser();
    }

    public FieldScoreCalculator provideFieldParser() {
        // A null from bindConfidenceIdentifier raises NullPointerException with the message, so
        // the FieldScoreCalculator binding never yields null.
        return Preconditions.checkNotNull(this.module.bindConfidenceIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FieldParserProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<DefaultFieldScoreCalculator> provider) {
        return new FieldParserProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Same as provideFieldParser, but the caller supplies the calculator.
     */
    public static FieldScoreCalculator proxyProvideFieldParser(OnDeviceExtractionModule OnDeviceExtractionModule, DefaultFieldScoreCalculator calculator) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindConfidenceIdentifier(calculator), "Cannot return null from a non-@Nullable @Provides method");
    }
}
