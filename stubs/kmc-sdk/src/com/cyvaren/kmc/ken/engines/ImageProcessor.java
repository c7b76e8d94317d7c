/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;
import com.cyvaren.kmc.kut.utilities.Licensing;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes a captured page (crop, deskew, scale) and hands the result to its listeners.
 * The processing itself is the SDK's and needs its licence: without one, processImage throws the
 * licence refusal (KmcRuntimeException). The stand-in has no image engine: a licensed call would
 * hand the page on unchanged.
 */
public class ImageProcessor {

    public interface ImageOutListener {
        void imageOut(ImageOutEvent eventArgs);
    }

    public static class ImageOutEvent {
        private final Image image;

        public ImageOutEvent(Image image) {
            this.image = image;
        }

        public Image getImage() {
            return image;
        }
    }

    private final List<ImageOutListener> listeners = new ArrayList<>();

    public void addImageOutEventListener(ImageOutListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeImageOutEventListener(ImageOutListener listener) {
        listeners.remove(listener);
    }

    public void processImage(Image image, ImageProcessorConfiguration configuration) {
        Licensing.checkLicense();
        ImageOutEvent event = new ImageOutEvent(image);
        for (ImageOutListener listener : new ArrayList<>(listeners)) {
            listener.imageOut(event);
        }
    }

    public void doCleanup() {
        listeners.clear();
    }
}
