package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.id.bindings.FrontImageListenerAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IdExtractorEngine from createProcessFrontImageCallbackStage, wrapping a
 * FrontImageListenerAdapter. It mirrors the back-image callback provider.
 */
public final class ProcessFrontImageCallbackStageProvider implements aff<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final ajn<FrontImageListenerAdapter> listenerProvider;

    public ProcessFrontImageCallbackStageProvider(OnDeviceExtractionModule module, ajn<FrontImageListenerAdapter> listenerProvider) {
        this.module = module;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // listenerProvider is consulted on every call rather than once, so nothing created here
        // outlives a single get().
        return auX.aUx(module.createProcessFrontImageCallbackStage(this.listenerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessFrontImageCallbackStageProvider create(OnDeviceExtractionModule module, ajn<FrontImageListenerAdapter> listenerProvider) {
        return new ProcessFrontImageCallbackStageProvider(module, listenerProvider);
    }

    public static IdExtractorEngine proxyCreateProcessFrontImageCallbackStage(OnDeviceExtractionModule instance, FrontImageListenerAdapter frontImageListenerAdapter) {
        return auX.aUx(instance.createProcessFrontImageCallbackStage(frontImageListenerAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
