/*
 * Runs MRZ reading on camera preview images. Each call buffers the event and returns a background
 * task that extracts from the buffered frame with the injected MrzQuickExtractor. destroy disposes
 * that extractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import bolts.Task;

import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;

import java.util.concurrent.Callable;

import javax.inject.Inject;

public class BufferedQuickMrzExtractor {
    private final PreviewImageBuffer  previewBuffer = new PreviewImageBuffer();
    private final MrzQuickExtractor mrzExtractor;

    @Inject
    public BufferedQuickMrzExtractor(MrzQuickExtractor extractor) {
        mrzExtractor = extractor;
    }

    public void destroy() {
        mrzExtractor.destroy();
    }

    public Task<ExtractedData> extract(PreviewImageReadyBusEvent image) {
        previewBuffer.store(image);
        return Task.callInBackground(new Callable<ExtractedData>() {
            @Override
            public ExtractedData call() throws Exception {
                return extractMrz();
            }

            public ExtractedData extractMrz() {
                // A null result here means no MRZ reading passed the confidence floor. It does not
                // mean the extraction failed.
                return mrzExtractor.extract(previewBuffer.getFrame());
            }
        });
    }
}
