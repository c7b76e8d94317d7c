/*
 * Runs a CombinedQuickExtractor over one image and returns its ExtractionResult as a bolts Task. A
 * new settings object and extractor are created for each call, and the extractor is destroyed once
 * extraction ends.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdImageAnalyzer;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.CombinedQuickExtractor;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorSettings;
import com.cyvaren.mobile.sdk.result.ExtractionResult;

import java.util.concurrent.Callable;

import javax.inject.Inject;

public class QuickImageExtractor implements IdImageAnalyzer {
    private final Context context;

    @Inject
    protected QuickImageExtractor(Context context) {
        this.context = context;
    }
    @Override
    public Task<ExtractionResult> processImage(final Image image, boolean authenticate) {
        // The settings and extractor are created on the calling thread before the task starts, so
        // a constructor failure is thrown to the caller rather than stored in the task.
        final QuickExtractorSettings settings = new QuickExtractorSettings();
        final CombinedQuickExtractor quickExtractor = new CombinedQuickExtractor(this.context, settings, authenticate);
        return
            Task.<ExtractionResult>call(new Callable<ExtractionResult>() {
                @Override
                public ExtractionResult call() throws Exception {
                    try {
                        return quickExtractor.extract(image);
                    } finally {
                        // finally releases the extractor whether extract returns or throws, so no
                        // instance outlives its single use.
                        quickExtractor.destroy();
                    }
                }
            });

    }
}
