/*
 * Supplies an IdExtractorEngine from the module's createMergeQuickExtractStage, combining an
 * IdExtractionFactory with an ExtraFieldListAdapter. Dagger builds the factory with create and
 * calls get(), which forwards to provide() and reads both Providers. The static proxy lets a
 * caller pass those two objects itself. Neither route accepts a null result.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.ExtraFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MergeQuickExtractStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<IdExtractionFactory> idProvider;
    private final Provider<ExtraFieldListAdapter> adapterProvider;

    /**
     * Only stores the references. Nothing is checked or resolved until provide() runs, so a null
     * Provider surfaces there as NullPointerException.
     */
    public MergeQuickExtractStageProvider(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<ExtraFieldListAdapter> adapterProvider) {
        this.module = module;
        this.idProvider = idProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // On each call the module result goes through Preconditions.checkNotNull with the shared null message. This
        // class holds no cached engine.
        return Preconditions.checkNotNull(module.createMergeQuickExtractStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MergeQuickExtractStageProvider create(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<ExtraFieldListAdapter> adapterProvider) {
        return new MergeQuickExtractStageProvider(module, idProvider, adapterProvider);
    }

    /**
     * Applies the same null rule as provide(), but the module instance is passed in rather than
     * taken from a field, so any OnDeviceExtractionModule instance can be used.
     */
    public static IdExtractorEngine proxyCreateMergeQuickExtractStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, ExtraFieldListAdapter extraFieldListAdapter) {
        return Preconditions.checkNotNull(instance.createMergeQuickExtractStage(idfactory, extraFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
