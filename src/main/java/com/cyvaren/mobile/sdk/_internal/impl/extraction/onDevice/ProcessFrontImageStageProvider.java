/*
 * Supplies an ImageStage from the module's createProcessFrontImageStage, which takes a
 * SecondaryExtractionHandler, an ImageResultAdapter and a JniGateway. Its shape mirrors the
 * back-image stage factory, with a different handler type. get() forwards to provide(), which
 * resolves the three Providers and calls the module, while the static proxy takes the inputs
 * directly. A null ImageStage becomes NullPointerException on both routes.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.JniGateway;
import com.cyvaren.mobile.sdk._internal.extraction.id.ImageResultAdapter;
import com.cyvaren.mobile.sdk.id.bindings.SecondaryExtractionHandler;
import com.cyvaren.mobile.sdk.idprocessing.ImageStage;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProcessFrontImageStageProvider implements Factory<ImageStage> {
    private final OnDeviceExtractionModule module;
    private final Provider<SecondaryExtractionHandler> handlerProvider;
    private final Provider<ImageResultAdapter> imageResultAdapterProvider;
    private final Provider<JniGateway> jniGatewayProvider;

    public ProcessFrontImageStageProvider(OnDeviceExtractionModule module, Provider<SecondaryExtractionHandler> handlerProvider, Provider<ImageResultAdapter> imageResultAdapterProvider, Provider<JniGateway> jniGatewayProvider) {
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
        // Argument order fixes the Provider order: handler, then image result adapter, then
        // gateway. An exception in one stops the rest, and the module is not called. All three are
        // resolved again on every call.
        return Preconditions.checkNotNull(module.createProcessFrontImageStage(this.handlerProvider.get(), this.imageResultAdapterProvider.get(), this.jniGatewayProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProcessFrontImageStageProvider create(OnDeviceExtractionModule module, Provider<SecondaryExtractionHandler> handlerProvider, Provider<ImageResultAdapter> imageResultAdapterProvider, Provider<JniGateway> jniGatewayProvider) {
        return new ProcessFrontImageStageProvider(module, handlerProvider, imageResultAdapterProvider, jniGatewayProvider);
    }

    /**
     * Applies the same check as provide(), with no Provider lookup.
     */
    public static ImageStage proxyCreateProcessFrontImageStage(OnDeviceExtractionModule instance, SecondaryExtractionHandler handler, ImageResultAdapter imageResultAdapter, JniGateway jniGateway) {
        return Preconditions.checkNotNull(instance.createProcessFrontImageStage(handler, imageResultAdapter, jniGateway), "Cannot return null from a non-@Nullable @Provides method");
    }
}
