/*
 * Supplies an IdExtractorEngine from the module's createProcessBackImageCallbackStage, given a
 * BackImageListenerAdapter. Dagger obtains the factory via create and calls get(), which forwards
 * to provide(). The static proxy makes the same call for a caller that holds the adapter itself. A
 * null engine from the module throws NullPointerException with the shared message.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.bindings.BackImageListenerAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProcessBackImageCallbackStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<BackImageListenerAdapter> callbackProvider;

    public ProcessBackImageCallbackStageProvider(OnDeviceExtractionModule module, Provider<BackImageListenerAdapter> callbackProvider) {
        this.module = module;
        this.callbackProvider = callbackProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // callbackProvider is asked on each call and its adapter is passed straight to the module.
        // Nothing is stored between calls.
        return Preconditions.checkNotNull(module.createProcessBackImageCallbackStage(this.callbackProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessBackImageCallbackStageProvider create(OnDeviceExtractionModule module, Provider<BackImageListenerAdapter> callbackProvider) {
        return new ProcessBackImageCallbackStageProvider(module, callbackProvider);
    }

    public static IdExtractorEngine proxyCreateProcessBackImageCallbackStage(OnDeviceExtractionModule instance, BackImageListenerAdapter backImageListenerAdapter) {
        return Preconditions.checkNotNull(instance.createProcessBackImageCallbackStage(backImageListenerAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
