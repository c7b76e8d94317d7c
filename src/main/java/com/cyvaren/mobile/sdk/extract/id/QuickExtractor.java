package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick.CombinedQuickExtractor;
import com.cyvaren.mobile.sdk.extraction.ImageExtractor;
import com.cyvaren.mobile.sdk.extraction.ExtractionResult;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class QuickExtractor {

    private static final String TAG = "QuickExtractor";
    private final ImageExtractor extractor;
    /**
     * True from the moment extract() claims it until the result continuation runs. This allows one
     * extraction at a time per instance.
     */
    private final AtomicBoolean extracting = new AtomicBoolean(false);
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Constructs QuickExtractor instance that will use specified settings to
     * extract fields from images.
     *
     * @param context  Context
     * @param settings Extractor settings.
     */
    public QuickExtractor(
            final Context context,
            final QuickExtractorSettings settings) {
        extractor = new CombinedQuickExtractor(context, settings, true);
    }

    /**
     * Destroys QuickExtractor instance.
     */
    public void destroy() {
        // compareAndSet lets the inner extractor be destroyed at most once, even if destroy() is
        // called repeatedly or from several threads.
        if (destroyed.compareAndSet(false, true)) {
            extractor.destroy();
        }
    }

    /**
     * Attempts to extract fields from given image. This method can be called
     * only if previous call to <code>extract(Image, QuickExtractorListener)</code> has
     * finished. If called while extractor is busy, KmcRuntimeException will
     * be thrown; if called after destroy, IllegalStateException will be thrown.
     * <p>
     * The listener is called on the UI thread.
     *
     * @param frame   image with document to extract
     * @param listener extraction result listener (required)
     */
    public void extract(final Image frame, final QuickExtractorListener listener) {
        // Checked before the busy flag, so after destroy() a call always throws
        // IllegalStateException, even while an extraction is still running.
        if (destroyed.get()) {
            throw new IllegalStateException("Destroyed");
        }
        // Checks and claims the busy flag in one atomic step, so two concurrent callers cannot
        // both start an extraction.
        if (!extracting.compareAndSet(false, true)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY);
        }
        Task.callInBackground(new Callable<ExtractionResult>() {
            @Override
            public ExtractionResult call() throws Exception {
                return extractImage();
            }

            public ExtractionResult extractImage() {
                return extractor.extract(frame);
            }
        }).continueWith(new Continuation<ExtractionResult, Void>() {
            @Override
            public Void then(Task<ExtractionResult> task) {
                ExtractionResult result = task.getResult();
                // Cleared before the listener runs, so the listener may call extract() again from
                // inside its callback.
                extracting.set(false);
                // After destroy() the running extraction still finishes, but its result is dropped
                // and the listener is not called.
                if (!destroyed.get()) {
                    if (task.isFaulted()) {
                        listener.onExtractionComplete(null, null, task.getError());
                        return null;
                    }
                    final Image image = result.getImageReference() == null ? null : result.getImageReference().getObject();
                    listener.onExtractionComplete(result.getFields(), image, result.getException());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
