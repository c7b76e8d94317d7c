package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionFactory;
import com.cyvaren.mobile.sdk.id.bindings.SingleFieldListAdapter;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Supplies an IdExtractorEngine that OnDeviceExtractionModule.createMergeOcrBarcodeStage builds
 * from an IdExtractionFactory and a SingleFieldListAdapter.
 */
public final class MergeOcrBarcodeStageProvider implements aff<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final ajn<IdExtractionFactory> idProvider;
    private final ajn<SingleFieldListAdapter> adapterProvider;

    /**
     * The arguments are stored without checks, so a null ajn only fails with NullPointerException
     * once provide() runs.
     */
    public MergeOcrBarcodeStageProvider(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<SingleFieldListAdapter> adapterProvider) {
        this.module = module;
        this.idProvider = idProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // Nothing is cached here. Every call asks both ajn again, idProvider first, because Java
        // evaluates arguments left to right.
        return auX.aUx(module.createMergeOcrBarcodeStage(this.idProvider.get(), this.adapterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MergeOcrBarcodeStageProvider create(OnDeviceExtractionModule module, ajn<IdExtractionFactory> idProvider, ajn<SingleFieldListAdapter> adapterProvider) {
        return new MergeOcrBarcodeStageProvider(module, idProvider, adapterProvider);
    }

    public static IdExtractorEngine proxyCreateMergeOcrBarcodeStage(OnDeviceExtractionModule instance, IdExtractionFactory idfactory, SingleFieldListAdapter singleFieldListAdapter) {
        return auX.aUx(instance.createMergeOcrBarcodeStage(idfactory, singleFieldListAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
