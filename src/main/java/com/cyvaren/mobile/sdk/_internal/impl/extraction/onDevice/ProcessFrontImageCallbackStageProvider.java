/*
 * Supplies an IdExtractorEngine from the module's createProcessFrontImageCallbackStage, given a
 * FrontImageListenerAdapter. Dagger obtains the factory via create and calls get(), which forwards
 * to provide(). The static proxy serves a caller that already holds the adapter. A null result
 * from the module is rejected with NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.id.bindings.FrontImageListenerAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProcessFrontImageCallbackStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<FrontImageListenerAdapter> listenerProvider;

    public ProcessFrontImageCallbackStageProvider(OnDeviceExtractionModule module, Provider<FrontImageListenerAdapter> listenerProvider) {
        this.module = module;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // listenerProvider is asked on each call and its adapter goes straight to the module.
        // Nothing is stored between calls.
        return Preconditions.checkNotNull(module.createProcessFrontImageCallbackStage(this.listenerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessFrontImageCallbackStageProvider create(OnDeviceExtractionModule module, Provider<FrontImageListenerAdapter> listenerProvider) {
        return new ProcessFrontImageCallbackStageProvider(module, listenerProvider);
    }

    /**
     * The caller supplies both the module and the adapter, and no Provider is consulted.
     */
    public static IdExtractorEngine proxyCreateProcessFrontImageCallbackStage(OnDeviceExtractionModule instance, FrontImageListenerAdapter frontImageListenerAdapter) {
        return Preconditions.checkNotNull(instance.createProcessFrontImageCallbackStage(frontImageListenerAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
