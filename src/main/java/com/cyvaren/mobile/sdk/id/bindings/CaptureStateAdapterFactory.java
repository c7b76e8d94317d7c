/*
 * Dagger factory that builds a capture state adapter from two providers. It asks each provider for
 * a handler on every create call, so whether adapters share handlers follows the providers'
 * scoping.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CaptureStateAdapterFactory implements Factory<CaptureStateAdapter> {
    private final Provider<ClassificationFallbackHandler> primaryProvider;
    private final Provider<SecondaryClassificationHandler> secondaryProvider;

    @Override
    public CaptureStateAdapter get() {
        return create();
    }

    public CaptureStateAdapterFactory(Provider<ClassificationFallbackHandler> primaryProvider,
                                      Provider<SecondaryClassificationHandler> secondaryProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    public CaptureStateAdapter create() {
        // Primary comes first, then secondary, matching the constructor's parameter order.
        // Swapping them would swap the front and back readings.
        return new CaptureStateAdapter(primaryProvider.get(), secondaryProvider.get());
    }

    /**
     * Static helper that returns a new factory on every call.
     */
    public static CaptureStateAdapterFactory of(Provider<ClassificationFallbackHandler> primaryProvider,
                                                Provider<SecondaryClassificationHandler> secondaryProvider) {
        return new CaptureStateAdapterFactory(primaryProvider, secondaryProvider);
    }
}
