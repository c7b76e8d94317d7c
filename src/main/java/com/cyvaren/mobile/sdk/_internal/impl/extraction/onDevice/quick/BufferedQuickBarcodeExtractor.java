/*
 * Runs barcode decoding on camera preview images. Each extract call stores the event in a private
 * PreviewImageBuffer, and a Bolts background task then takes the buffered frame and passes it to
 * the BarcodeExtractor. destroy releases only the extractor.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;

import java.util.Set;
import java.util.concurrent.Callable;

public class BufferedQuickBarcodeExtractor {
    private final PreviewImageBuffer previewBuffer = new PreviewImageBuffer();
    private final BarcodeExtractor   barcodeExtractor;

    public BufferedQuickBarcodeExtractor(Set<BarCodeType> barcodeTypes) {
        barcodeExtractor = new BarcodeExtractor(barcodeTypes);
    }

    public void destroy() {
        barcodeExtractor.destroy();
    }

    public Task<ExtractedData> extract(PreviewImageReadyBusEvent image) {
        previewBuffer.store(image);
        return Task.callInBackground(new Callable<ExtractedData>() {
            @Override
            public ExtractedData call() throws Exception {
                return extractBarcodes();
            }

            public ExtractedData extractBarcodes() {
                // The frame is read from the buffer when the background task runs, not when
                // extract was called.
                return barcodeExtractor.extract(previewBuffer.getFrame());
            }
        });
    }
}
