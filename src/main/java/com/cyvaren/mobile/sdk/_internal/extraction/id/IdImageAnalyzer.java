/*
 * Asynchronous image analysis contract: processImage returns a bolts Task that later yields an
 * ExtractionResult.
 */
package com.cyvaren.mobile.sdk._internal.extraction.id;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.model.ExtractionResult;

public interface IdImageAnalyzer {

    Task<ExtractionResult> processImage(Image image, boolean extract);

}
