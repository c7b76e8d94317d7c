/*
 * Binding methods that expose concrete GPU classes under interface types and return their argument
 * unchanged. The @Named qualifiers keep the two document detector bindings apart, and the two edge
 * detection strategy bindings apart, so both members of each pair can be injected.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.gpu.GPUImageHolderImpl;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyForcedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.IGPUImageHolder;

import javax.inject.Named;

public class GpuDetectionModule {

    /**
     * GPU_DOCUMENT resolves to the default GpuDocumentDetector.
     */
    @Named( value = "GPU_DOCUMENT" )
    IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> provideDocumentDetector(GpuDocumentDetector detector) {
        return detector;
    }

    @Named( value = "FORCED_GPU_DOCUMENT" )
    IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> provideForcedDocumentDetector(ForcedGpuDocumentDetector detector) {
        return detector;
    }

    /**
     * COMBINED_STRATEGY is the qualifier that GpuDocumentDetector's constructor asks for.
     */
    @Named( value = "COMBINED_STRATEGY" )
    GPUStrategyEdgeDetection provideCombinedStrategy(GPUStrategyCombinedEdgeDetection strategyCombinedEdgeDetection) {
        return strategyCombinedEdgeDetection;
    }

    /**
     * Returns the forced edge detection variant under its own name, so it does not clash with the
     * combined strategy above.
     */
    @Named( value = "FORCED_STRATEGY" )
    GPUStrategyEdgeDetection provideForcedStrategy(GPUStrategyForcedEdgeDetection strategyForcedEdgeDetection) {
        return strategyForcedEdgeDetection;
    }

    /**
     * Hides GPUImageHolderImpl behind IGPUImageHolder, so consumers depend only on the interface.
     */
    @com.cyvaren.mobile.sdk._internal.dagger.Provides
    IGPUImageHolder provideImageHolder(GPUImageHolderImpl imageHolder) {
        return imageHolder;
    }
}
