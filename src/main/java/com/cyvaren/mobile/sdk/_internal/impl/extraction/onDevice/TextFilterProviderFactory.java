/*
 * Supplies TextFilter as a Dagger Factory: on each get() it passes a TextFilterCustomization and a
 * TextFilter from two providers to module.resolveExtractorIdentifier and returns the result once
 * it is checked to be non-null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.TextFilter;
import com.cyvaren.mobile.sdk.customization.TextFilterCustomization;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class TextFilterProviderFactory implements Factory<TextFilter> {
    private final OnDeviceExtractionModule module;
    /**
     * Customization source, always the first argument to resolveExtractorIdentifier.
     */
    private final Provider<TextFilterCustomization> dependencyProvider;
    /**
     * Provider of the TextFilter passed second; it is typed to the same interface this factory
     * returns.
     */
    private final Provider<TextFilter> provider;

    public TextFilterProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<TextFilterCustomization> provider, Provider<TextFilter> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public TextFilter get() {
        return provideTextFilter();
    }

    public TextFilter provideTextFilter() {
        // The customization is fetched before the filter, and both are fetched on every call. A
        // null from the module raises NullPointerException with the message.
        return Preconditions.checkNotNull(this.module.resolveExtractorIdentifier(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TextFilterProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<TextFilterCustomization> provider, Provider<TextFilter> provider2) {
        return new TextFilterProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static equivalent that accepts both values directly, with the same non-null rule on the
     * result.
     */
    public static TextFilter proxyProvideTextFilter(OnDeviceExtractionModule OnDeviceExtractionModule, TextFilterCustomization customization, TextFilter textFilter) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.resolveExtractorIdentifier(customization, textFilter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
