package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.TextFilter;
import com.cyvaren.mobile.sdk.customization.TextFilterCustomization;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Yields the TextFilter that module.resolveExtractorIdentifier returns for a
 * TextFilterCustomization and a default TextFilter.
 */
public final class TextFilterProviderFactory implements aff<TextFilter> {
    private final OnDeviceExtractionModule module;
    private final ajn<TextFilterCustomization> dependencyProvider;
    private final ajn<TextFilter> provider;

    /**
     * The first provider argument holds the customization and becomes dependencyProvider. The
     * second supplies the default filter.
     */
    public TextFilterProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<TextFilterCustomization> provider, ajn<TextFilter> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public TextFilter get() {
        return provideTextFilter();
    }

    /**
     * The customization is fetched first, then the filter, and both are fetched again on every
     * call.
     */
    public TextFilter provideTextFilter() {
        return auX.aUx(this.module.resolveExtractorIdentifier(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TextFilterProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<TextFilterCustomization> provider, ajn<TextFilter> provider2) {
        return new TextFilterProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static form resolving explicit inputs without providers.
     */
    public static TextFilter proxyProvideTextFilter(OnDeviceExtractionModule OnDeviceExtractionModule, TextFilterCustomization customization, TextFilter textFilter) {
        return auX.aUx(OnDeviceExtractionModule.resolveExtractorIdentifier(customization, textFilter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
