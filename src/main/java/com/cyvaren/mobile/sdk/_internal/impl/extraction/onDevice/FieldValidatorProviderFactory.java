package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdDataFieldExtractor;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Produces an IdDataFieldExtractor from a BarcodeFieldExtractor2 via module.bindImageIdentifier.
 */
public final class FieldValidatorProviderFactory implements aff<IdDataFieldExtractor> {
    private final OnDeviceExtractionModule module;
    private final ajn<BarcodeFieldExtractor2> provider;

    public FieldValidatorProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<BarcodeFieldExtractor2> provider) {
        this.module = OnDeviceExtractionModule;
        this.provider = provider;
    }

    @Override
    public IdDataFieldExtractor get() {
        return provideFieldValidator();
    }

    /**
     * The provider is consulted on every call. No instance is kept here.
     */
    public IdDataFieldExtractor provideFieldValidator() {
        return auX.aUx(this.module.bindImageIdentifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FieldValidatorProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, ajn<BarcodeFieldExtractor2> provider) {
        return new FieldValidatorProviderFactory(OnDeviceExtractionModule, provider);
    }

    /**
     * The parameter is typed Object and cast before binding. A non-null argument that is not a
     * BarcodeFieldExtractor2 throws ClassCastException before the module is reached.
     */
    public static IdDataFieldExtractor proxyProvideFieldValidator(OnDeviceExtractionModule OnDeviceExtractionModule, Object extractor) {
        return auX.aUx(OnDeviceExtractionModule.bindImageIdentifier((BarcodeFieldExtractor2) extractor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
