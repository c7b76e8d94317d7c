/*
 * Runs MRZ, barcode and face extraction on camera preview frames that arrive over an event bus,
 * and passes the first result of each group to a listener on the UI thread. The inner
 * ExtractionGate, registered in the constructor, tracks focus, stability and document-detection
 * events and forwards a frame only when all three are true. Each extractor keeps at most one task
 * in flight; frames that arrive while it is busy are logged and dropped. MRZ and barcode share one
 * stop flag and face has its own. The first non-null result claims its flag, and destroy() sets
 * both flags.
 */
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusLockEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageDetectedEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.StabilityEvent;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.BufferedQuickBarcodeExtractor;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.BufferedQuickFaceExtractor;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.BufferedQuickMrzExtractor;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.ExtractedData;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import com.squareup.otto.Subscribe;

/**
 * Automatically runs extractors on preview frames from camera, calling
 * provided listener whenever any data is extracted. MRZ/barcode extraction
 * and face extraction each stop after their first result; {@link #destroy()}
 * stops both.
 */
public final class QuickExtractorAgent {
    private static final String TAG = "QuickExtractorAgent";

    private final BufferedQuickMrzExtractor mrzExtractor;
    private final BufferedQuickBarcodeExtractor barcodeExtractor;
    private final BufferedQuickFaceExtractor faceExtractor;
    private final QuickExtractorAgentListener listener;
    private final IBus bus;
    private final ExtractionGate busSubscriber = new ExtractionGate();

    /**
     * These start as already-completed tasks so that the first frame passes the isCompleted()
     * check; each is replaced by the chain started for a frame.
     */
    private Task<Void> mrzTask = Task.forResult(null);
    private Task<Void> barcodeTask = Task.forResult(null);
    // Shared by MRZ and barcode extraction
    private final AtomicBoolean mrzStopped = new AtomicBoolean();

    private Task<Void> faceTask = Task.forResult(null);
    /**
     * This flag is never reset. Once the first face result or destroy() sets it, face extraction
     * stops for the life of this agent.
     */
    private final AtomicBoolean faceStopped = new AtomicBoolean();

    /**
     * Creates new instance of QuickExtractorAgent.
     *
     * @param context  Context.
     * @param settings Extractor settings.
     * @param listener Listener.
     */
    public QuickExtractorAgent(
            final Context context,
            final QuickExtractorSettings settings,
            final QuickExtractorAgentListener listener) {
        // The MRZ extractor and the bus come from the injector tied to the context, while the
        // barcode and face extractors are built here from the settings.
        this(Injector.getInjector(context).getBufferedQuickMrzExtractor(),
                new BufferedQuickBarcodeExtractor(settings.getBarcodes()),
                new BufferedQuickFaceExtractor(context, settings), listener,
                Injector.getInjector(context).getIBus());
    }

    /**
     * This package-level constructor takes every collaborator directly, with no injector lookup.
     */
    QuickExtractorAgent(
            BufferedQuickMrzExtractor mrzExtractor,
            BufferedQuickBarcodeExtractor barcodeExtractor,
            BufferedQuickFaceExtractor faceExtractor,
            QuickExtractorAgentListener listener,
            IBus bus) {
        this.mrzExtractor = mrzExtractor;
        this.barcodeExtractor = barcodeExtractor;
        this.faceExtractor = faceExtractor;
        this.listener = listener;
        this.bus = bus;
        // Registration comes last, so all fields are assigned before the gate can receive any
        // event.
        bus.register(busSubscriber);
    }

    /**
     * Unregisters itself from event bus and destroys inner instances of Quick
     * Extractors. This method can be called to stop extraction process without
     * calling the listener callbacks.
     */
    public void destroy() {
        // Setting the flags first makes later compareAndSet(false, true) calls in pending
        // continuations fail, so their results are not delivered.
        mrzStopped.set(true);
        faceStopped.set(true);
        bus.unregister(busSubscriber);
        mrzExtractor.destroy();
        barcodeExtractor.destroy();
        faceExtractor.destroy();
    }

    private void extractMrzAndBarcode(final PreviewImageReadyBusEvent event) {
        // A single flag guards both extractors, so one result from either MRZ or barcode stops
        // both.
        if (mrzStopped.get()) return;

        // isCompleted() is also true after a fault or cancellation, so a failed extraction does
        // not block later frames.
        if (mrzTask.isCompleted()) {
            mrzTask = mrzExtractor.extract(event).continueWithTask(resultContinuation(mrzStopped));
        } else {
            Log2.log(TAG, "MRZ extractor is busy");
        }
        // Barcode is checked on its own, so a busy MRZ task does not stop barcode extraction from
        // running on the same frame.
        if (barcodeTask.isCompleted()) {
            barcodeTask = barcodeExtractor.extract(event)
                    .continueWithTask(resultContinuation(mrzStopped));
        } else {
            Log2.log(TAG, "Barcode extractor is busy");
        }
    }

    private void extractFace(final PreviewImageReadyBusEvent event) {
        if (faceStopped.get()) return;

        if (faceTask.isCompleted()) {
            faceTask = faceExtractor.extract(event).continueWithTask(resultContinuation(faceStopped));
        } else {
            Log2.log(TAG, "Face extractor is busy");
        }
    }

    /**
     * Because the continuation returns a Task, the stored mrzTask, barcodeTask or faceTask
     * completes only after deliverResult's UI callback has finished. The extractor therefore stays
     * "busy" until the listener returns.
     */
    private Continuation<ExtractedData, Task<Void>> resultContinuation(
            final AtomicBoolean stopFlag) {
        return new Continuation<ExtractedData, Task<Void>>() {
            @Override
            public Task<Void> then(Task<ExtractedData> task) {
                // Errors are logged and not rethrown, so the chain always ends with a successful
                // null result.
                Exception error = task.getError();
                if (error != null) {
                    Log2.log(TAG, "Exception", error);
                }
                ExtractedData result = task.getResult();
                // The null check comes first, so an empty or faulted result does not use up the
                // flag. For example, if MRZ and barcode both return data, the first to reach
                // compareAndSet delivers its result and the other gets Task.forResult(null).
                if (result != null && stopFlag.compareAndSet(false, true)) {
                    return deliverResult(result);
                }
                return Task.forResult(null);
            }
        };
    }

    /**
     * A non-null image object sends the result to onFaceExtracted(); anything else, including a
     * null reference or a reference to null, goes to onFieldsExtracted(). Both calls run on the UI
     * thread.
     */
    private Task<Void> deliverResult(final ExtractedData extractedData) {
        return Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                final Image image = extractedData.getImageReference() == null ? null : extractedData.getImageReference().getObject();
                if (image != null) {
                    listener.onFaceExtracted(image, extractedData.toImage());
                } else {
                    listener.onFieldsExtracted(extractedData.getFields(), extractedData.toImage());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Subscribes to event bus (FocusLockEvent, StabilityEvent,
     * ImageDetectedEvent, PreviewImageReadyBusEvent). If there's a stable
     * preview image received while document is detected and focus is locked,
     * triggers extraction.
     */
    class ExtractionGate {
        /**
         * Each field holds the value from the latest event of its kind and starts false, so
         * nothing is extracted until all three have been reported true. They are volatile because
         * they are written by one handler and read by another.
         */
        private volatile boolean focused;
        private volatile boolean stable;
        private volatile boolean documentDetected;

        private ExtractionGate() {}

        @Subscribe
        public void onFocusChanged(FocusLockEvent event) {
            focused = event.focused;
        }

        @Subscribe
        public void onStabilityChanged(StabilityEvent event) {
            stable = event.isStable();
        }

        @Subscribe
        public void onDocumentDetected(ImageDetectedEvent event) {
            documentDetected = event.documentDetected;
        }

        @Subscribe
        public void onPreviewImageReady(PreviewImageReadyBusEvent event) {
            // The order of these checks only changes which reason is logged; all three conditions
            // must hold.
            if (!focused) {
                Log2.log(TAG, "Not focused");
                return;
            }
            if (!stable) {
                Log2.log(TAG, "Not stable");
                return;
            }
            if (!documentDetected) {
                Log2.log(TAG, "No document");
                return;
            }
            // Each path checks its own stop flag, so after MRZ or barcode has delivered a result,
            // later frames still reach face extraction until it finds a result too.
            extractMrzAndBarcode(event);
            extractFace(event);
        }
    }
}
