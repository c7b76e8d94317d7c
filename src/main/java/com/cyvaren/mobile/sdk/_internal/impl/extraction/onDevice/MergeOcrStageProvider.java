/*
 * Supplies an IdExtractorEngine made by the module's createMergeOcrStage from an
 * IdExtractionFactory and a FrontFieldListAdapter. get() forwards to provide(), which resolves
 * both Providers on each call, while the static proxy takes both inputs directly. A null result
 * from the module becomes NullPointerException on both routes.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.FrontFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MergeOcrStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<IdExtractionFactory> idProvider;
    private final Provider<FrontFieldListAdapter> adapterProvider;

    public MergeOcrStageProvider(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<FrontFieldListAdapter> adapterProvider) {
        this.module = module;
        this.idProvider = idProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // idProvider is read before adapterProvider because Java evaluates arguments left to
        // right. If idProvider throws, adapterProvider is never asked and the module is not
        // called.
        return Preconditions.checkNotNull(module.createMergeOcrStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MergeOcrStageProvider create(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<FrontFieldListAdapter> adapterProvider) {
        return new MergeOcrStageProvider(module, idProvider, adapterProvider);
    }

    /**
     * No Provider is read here, so the caller decides which instances the engine receives.
     */
    public static IdExtractorEngine proxyCreateMergeOcrStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, FrontFieldListAdapter frontFieldListAdapter) {
        return Preconditions.checkNotNull(instance.createMergeOcrStage(idfactory, frontFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
