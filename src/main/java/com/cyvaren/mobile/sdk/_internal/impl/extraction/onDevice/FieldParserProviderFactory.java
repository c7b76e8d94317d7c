package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldScoreCalculator;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * The type handed out is FieldScoreCalculator, not a parser. A DefaultFieldScoreCalculator is
 * bound through module.bindConfidenceIdentifier.
 */
public final class FieldParserProviderFactory implements aff<FieldScoreCalculator> {
    private final OnDeviceExtractionModule module;
    private final ajn<DefaultFieldScoreCalculator> provider;

    public FieldParserProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<DefaultFieldScoreCalculator> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public FieldScoreCalculator get() {
        return provideFieldParser();
    }

    /**
     * The provider is asked for a calculator on every call, and this factory stores nothing
     * between calls.
     */
    public FieldScoreCalculator provideFieldParser() {
        return auX.aUx(this.module.bindConfidenceIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FieldParserProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<DefaultFieldScoreCalculator> provider) {
        return new FieldParserProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * Static form binding a caller-supplied calculator without a provider.
     */
    public static FieldScoreCalculator proxyProvideFieldParser(OnDeviceExtractionModule OnDeviceExtractionModule, DefaultFieldScoreCalculator calculator) {
        return auX.aUx(OnDeviceExtractionModule.bindConfidenceIdentifier(calculator), "Cannot return null from a non-@Nullable @Provides method");
    }
}
