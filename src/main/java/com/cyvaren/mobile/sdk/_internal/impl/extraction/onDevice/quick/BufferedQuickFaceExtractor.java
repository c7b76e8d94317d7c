/*
 * Runs face extraction on camera preview images. extract stores each event in a private
 * PreviewImageBuffer and returns a Bolts background task that passes the buffered frame to a
 * FaceExtractor built from the context and settings. destroy releases that extractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import android.content.Context;

import bolts.Task;

import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorSettings;

import java.util.concurrent.Callable;

public class BufferedQuickFaceExtractor {
    private final PreviewImageBuffer previewBuffer = new PreviewImageBuffer();
    private final FaceExtractor      faceExtractor;

    public BufferedQuickFaceExtractor(Context context, QuickExtractorSettings settings) {
        faceExtractor = new FaceExtractor(context, settings);
    }

    public Task<ExtractedData> extract(PreviewImageReadyBusEvent event) {
        previewBuffer.store(event);
        return Task.callInBackground(new Callable<ExtractedData>() {
            @Override
            public ExtractedData call() throws Exception {
                return extractFace();
            }

            public ExtractedData extractFace() {
                // An exception thrown here does not reach the caller of extract. It surfaces as a
                // faulted Task instead.
                return faceExtractor.extract(previewBuffer.getFrame());
            }
        });
    }

    public void destroy() {
        faceExtractor.destroy();
    }
}
