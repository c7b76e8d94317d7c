/*
 * Supplies IdDataFieldExtractor: on each get() it hands a BarcodeFieldExtractor2 from its provider
 * to module.bindImageIdentifier and rejects a null result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdDataFieldExtractor;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FieldValidatorProviderFactory implements Factory<IdDataFieldExtractor> {
    private final OnDeviceExtractionModule module;
    /**
     * Source of the BarcodeFieldExtractor2, asked once per get() call.
     */
    private final Provider<BarcodeFieldExtractor2> provider;

    public FieldValidatorProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<BarcodeFieldExtractor2> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdDataFieldExtractor get() {
        return provideFieldValidator();
    }

    public IdDataFieldExtractor provideFieldValidator() {
        // Throws NullPointerException with the given message when bindImageIdentifier returns
        // null.
        return Preconditions.checkNotNull(this.module.bindImageIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FieldValidatorProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<BarcodeFieldExtractor2> provider) {
        return new FieldValidatorProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * The argument is typed Object and cast to BarcodeFieldExtractor2 before the module call.
     * Passing any other type therefore throws ClassCastException, while a null argument passes the
     * cast unchanged.
     */
    public static IdDataFieldExtractor proxyProvideFieldValidator(OnDeviceExtractionModule OnDeviceExtractionModule, Object extractor) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.bindImageIdentifier((BarcodeFieldExtractor2) extractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
