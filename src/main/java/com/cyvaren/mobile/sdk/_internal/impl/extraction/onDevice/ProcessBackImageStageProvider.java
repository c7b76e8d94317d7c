/*
 * Supplies an ImageStage from the module's createProcessBackImageStage, which takes a
 * PrimaryExtractionHandler, an ImageResultAdapter and a JniGateway. The instance holds the module
 * and one Provider per input. get() forwards to provide(), which resolves all three and calls the
 * module. The static proxy passes inputs the caller already holds straight through. On both routes
 * a null ImageStage becomes NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.JniGateway;
import com.cyvaren.mobile.sdk._internal.extraction.id.ImageResultAdapter;
import com.cyvaren.mobile.sdk.id.bindings.PrimaryExtractionHandler;
import com.cyvaren.mobile.sdk.idprocessing.ImageStage;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProcessBackImageStageProvider implements Factory<ImageStage> {
    private final OnDeviceExtractionModule module;
    private final Provider<PrimaryExtractionHandler> handlerProvider;
    private final Provider<ImageResultAdapter> imageResultAdapterProvider;
    private final Provider<JniGateway> jniGatewayProvider;

    public ProcessBackImageStageProvider(OnDeviceExtractionModule module, Provider<PrimaryExtractionHandler> handlerProvider, Provider<ImageResultAdapter> imageResultAdapterProvider, Provider<JniGateway> jniGatewayProvider) {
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
        // Providers are read in argument order: handler, adapter, then gateway. If an earlier one
        // throws, the later ones are not asked and no stage is built. Nothing is cached, so every
        // call resolves all three again.
        return Preconditions.checkNotNull(module.createProcessBackImageStage(this.handlerProvider.get(), this.imageResultAdapterProvider.get(), this.jniGatewayProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessBackImageStageProvider create(OnDeviceExtractionModule module, Provider<PrimaryExtractionHandler> handlerProvider, Provider<ImageResultAdapter> imageResultAdapterProvider, Provider<JniGateway> jniGatewayProvider) {
        return new ProcessBackImageStageProvider(module, handlerProvider, imageResultAdapterProvider, jniGatewayProvider);
    }

    /**
     * Applies the same null rule as provide(), without any Provider lookup.
     */
    public static ImageStage proxyCreateProcessBackImageStage(OnDeviceExtractionModule instance, PrimaryExtractionHandler handler, ImageResultAdapter imageResultAdapter, JniGateway jniGateway) {
        return Preconditions.checkNotNull(instance.createProcessBackImageStage(handler, imageResultAdapter, jniGateway), "Cannot return null from a non-@Nullable @Provides method");
    }
}
