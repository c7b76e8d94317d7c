/*
 * Builds an IdExtractorEngine through the module's createMergeOcrBarcodeStage from an
 * IdExtractionFactory and a SingleFieldListAdapter. Dagger reaches it through create and then
 * get(), which forwards to provide(). The static proxy serves callers that already hold both
 * inputs. Each route fails with NullPointerException when the module returns null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.SingleFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MergeOcrBarcodeStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<IdExtractionFactory> idProvider;
    private final Provider<SingleFieldListAdapter> adapterProvider;

    /**
     * The arguments are stored without checks, so a null Provider only fails with NullPointerException
     * once provide() runs.
     */
    public MergeOcrBarcodeStageProvider(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<SingleFieldListAdapter> adapterProvider) {
        this.module = module;
        this.idProvider = idProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // Nothing is cached here. Every call asks both Provider again, idProvider first, because Java
        // evaluates arguments left to right.
        return Preconditions.checkNotNull(module.createMergeOcrBarcodeStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Does nothing beyond calling the constructor, so no Provider is resolved until get() is
     * called.
     */
    public static MergeOcrBarcodeStageProvider create(OnDeviceExtractionModule module, Provider<IdExtractionFactory> idProvider, Provider<SingleFieldListAdapter> adapterProvider) {
        return new MergeOcrBarcodeStageProvider(module, idProvider, adapterProvider);
    }

    /**
     * Skips both Provider fields, so the engine is built from exactly the two objects passed in. A
     * null module instance fails with NullPointerException before anything runs.
     */
    public static IdExtractorEngine proxyCreateMergeOcrBarcodeStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, SingleFieldListAdapter singleFieldListAdapter) {
        return Preconditions.checkNotNull(instance.createMergeOcrBarcodeStage(idfactory, singleFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
