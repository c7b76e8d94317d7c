package com.cyvaren.mobile.sdk.id.bindings;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a new adapter on every get() and pulls both handlers from their providers at that moment.
 */
public final class CaptureStateAdapterFactory implements aff<CaptureStateAdapter> {
    private final ajn<ClassificationFallbackHandler> primaryProvider;
    private final ajn<SecondaryClassificationHandler> secondaryProvider;

    @Override
    public CaptureStateAdapter get() {
        return create();
    }

    public CaptureStateAdapterFactory(ajn<ClassificationFallbackHandler> primaryProvider,
                                      ajn<SecondaryClassificationHandler> secondaryProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    public CaptureStateAdapter create() {
        // Argument order matters: the primary provider feeds the front side and the secondary
        // provider feeds the back side.
        return new CaptureStateAdapter(primaryProvider.get(), secondaryProvider.get());
    }

    public static CaptureStateAdapterFactory of(ajn<ClassificationFallbackHandler> primaryProvider,
                                                ajn<SecondaryClassificationHandler> secondaryProvider) {
        return new CaptureStateAdapterFactory(primaryProvider, secondaryProvider);
    }
}
