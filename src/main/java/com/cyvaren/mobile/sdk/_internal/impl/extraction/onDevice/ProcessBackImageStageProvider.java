package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.JniGateway;
import com.cyvaren.mobile.sdk._internal.extraction.id.ImageResultAdapter;
import com.cyvaren.mobile.sdk.id.bindings.PrimaryExtractionHandler;
import com.cyvaren.mobile.sdk.idprocessing.ImageStage;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an ImageStage rather than an IdExtractorEngine, from createProcessBackImageStage. This
 * back-image variant takes a PrimaryExtractionHandler.
 */
public final class ProcessBackImageStageProvider implements aff<ImageStage> {
    private final OnDeviceExtractionModule module;
    private final ajn<PrimaryExtractionHandler> handlerProvider;
    private final ajn<ImageResultAdapter> imageResultAdapterProvider;
    private final ajn<JniGateway> jniGatewayProvider;

    /**
     * All four references are stored unchecked; a null one fails only when provide() reads it.
     */
    public ProcessBackImageStageProvider(OnDeviceExtractionModule module, ajn<PrimaryExtractionHandler> handlerProvider, ajn<ImageResultAdapter> imageResultAdapterProvider, ajn<JniGateway> jniGatewayProvider) {
        this.module = module;
        this.handlerProvider = handlerProvider;
        this.imageResultAdapterProvider = imageResultAdapterProvider;
        this.jniGatewayProvider = jniGatewayProvider;
    }

    @Override
    public ImageStage get() {
        return provide();
    }

    public ImageStage provide() {
        // Resolution order is handler, image result adapter, then JniGateway, and all three are
        // resolved on every call.
        return auX.aUx(module.createProcessBackImageStage(this.handlerProvider.get(), this.imageResultAdapterProvider.get(), this.jniGatewayProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessBackImageStageProvider create(OnDeviceExtractionModule module, ajn<PrimaryExtractionHandler> handlerProvider, ajn<ImageResultAdapter> imageResultAdapterProvider, ajn<JniGateway> jniGatewayProvider) {
        return new ProcessBackImageStageProvider(module, handlerProvider, imageResultAdapterProvider, jniGatewayProvider);
    }

    public static ImageStage proxyCreateProcessBackImageStage(OnDeviceExtractionModule instance, PrimaryExtractionHandler handler, ImageResultAdapter imageResultAdapter, JniGateway jniGateway) {
        return auX.aUx(instance.createProcessBackImageStage(handler, imageResultAdapter, jniGateway), "Cannot return null from a non-@Nullable @Provides method");
    }
}
