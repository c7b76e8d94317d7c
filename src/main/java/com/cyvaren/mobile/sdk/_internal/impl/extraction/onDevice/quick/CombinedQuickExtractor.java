/*
 * extract loads the Image into a bitmap and wraps it as an unrotated BitmapFrame. It starts one
 * background task for MRZ, one for barcodes and, if configured, one for faces, then blocks until a
 * combining continuation has built a DefaultExtractionResult. That result holds the merged text
 * fields, the face image field, the detection types and any error. Each call keeps its own
 * detection list, and trackers on different threads write to it concurrently. The shared state
 * across calls is the destroyed flag.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.quick;

import android.content.Context;
import android.graphics.Bitmap;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.image.PreparedImage;
import com.cyvaren.mobile.sdk._internal.impl.BitmapLoader;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorSettings;
import com.cyvaren.mobile.sdk.extractor.ExtractionFrame;
import com.cyvaren.mobile.sdk.extractor.ExtractionResult;
import com.cyvaren.mobile.sdk.extractor.ExtractionResult.DetectionType;
import com.cyvaren.mobile.sdk.extractor.ImageExtractor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extractor combining MRZ, barcode and optional face extraction.<br>
 * The extractions run in parallel as background tasks.
 */
public class CombinedQuickExtractor implements ImageExtractor {
    private final BitmapLoader       bitmapLoader = new BitmapLoader();
    private final AtomicBoolean      destroyed    = new AtomicBoolean(false);
    private final MrzQuickExtractor mrzExtractor;
    private final BarcodeExtractor   barcodeExtractor;
    private final FaceExtractor      faceExtractor;

    public CombinedQuickExtractor(Context context, QuickExtractorSettings settings, boolean includeFace) {
        mrzExtractor = Injector.getInjector(context).getQuickMrzExtractor();
        barcodeExtractor = new BarcodeExtractor(settings.getBarcodes());
        // With includeFace false this stays null. destroy and extractFromBitmap both check for
        // null before using it.
        faceExtractor = includeFace ? new FaceExtractor(context, settings) : null;
    }

    @Override
    public void destroy() {
        // compareAndSet makes only the first destroy call dispose the extractors. Repeated calls
        // do nothing, and extract afterwards throws IllegalStateException.
        if (destroyed.compareAndSet(false, true)) {
            mrzExtractor.destroy();
            barcodeExtractor.destroy();
            if (faceExtractor != null) faceExtractor.destroy();
        }
    }

    @Override
    public ExtractionResult extract(Image screenshot) {
        if (destroyed.get())
            throw new IllegalStateException("Destroyed");
        PreparedImage prepared = bitmapLoader.load(screenshot);
        try {
            return extractFromBitmap(prepared.getBitmap());
        }
        finally {
            // release runs in finally, so the loaded image is freed even when extraction throws.
            prepared.release();
        }
    }

    private ExtractionResult extractFromBitmap(Bitmap bitmap) {
        final ExtractionFrame frame = new BitmapFrame(bitmap, 0);
        List<Task<ExtractedData>> tasks = new ArrayList<>();
        final List<DetectionType> detectionTypes = new ArrayList<>();
        // Capture carries the result out of the background continuation so the calling thread can
        // return it after waiting.
        final Capture<ExtractionResult> result = new Capture<>();

        final Task<ExtractedData> mrzTask = Task
            .callInBackground(new Callable<ExtractedData>() {
                @Override
                public ExtractedData call() throws Exception {
                    return extractMrz();
                }

                public ExtractedData extractMrz() {
                    return mrzExtractor.extract(frame);
                }
            })
            .continueWith(new DetectionTracker(detectionTypes, DetectionType.MRZ));
        tasks.add(mrzTask);

        final Task<ExtractedData> barcodeTask = Task
            .callInBackground(new Callable<ExtractedData>() {
                @Override
                public ExtractedData call() throws Exception {
                    return extractBarcodes();
                }

                public ExtractedData extractBarcodes() {
                    return barcodeExtractor.extract(frame);
                }
            })
            .continueWith(new DetectionTracker(detectionTypes, DetectionType.BARCODE));
        tasks.add(barcodeTask);

        // The face task has no DetectionTracker. A face never adds a detection type, and a face
        // failure is what task.getError() below reports, while MRZ and barcode failures show only
        // as null results.
        final Task<ExtractedData> faceTask = faceExtractor == null ? null : Task
            .callInBackground(new Callable<ExtractedData>() {
                @Override
                public ExtractedData call() throws Exception {
                    return extractFace();
                }

                public ExtractedData extractFace() {
                    return faceExtractor.extract(frame);
                }
            });
        if (faceTask != null) tasks.add(faceTask);
        try {
            // whenAll finishes once every task is done, whether faulted or not. The continuation
            // then runs on the background executor, and waitForCompletion blocks this thread until
            // it has set the result.
            Task
                .whenAll(tasks)
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        ExtractedData mrz = mrzTask.getResult();
                        ExtractedData barcode = barcodeTask.getResult();
                        ExtractedData face = faceTask == null ? null : faceTask.getResult();
                        // MRZ fields come first, then barcode fields, with duplicates dropped.
                        List<DataField> fields = mergeFields(mrz, barcode);
                        ImageField faceField = face == null ? null : face.getImageField();
                        // detectionTypes is read only after every tracker has finished, so the
                        // list is complete here.
                        result.set(new DefaultExtractionResult(detectionTypes, fields, faceField, task.getError()));
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .waitForCompletion();
        } catch (InterruptedException e) {
            // The wait can be interrupted before the continuation sets a result. In that case an
            // empty result is the base. Either way, the InterruptedException replaces any stored
            // error, while the fields and face image already found are kept.
            ExtractionResult fromError = result.get() == null ? new DefaultExtractionResult(null, null, e) : result.get();
            result.set(new DefaultExtractionResult(detectionTypes, fromError.getFields(), fromError.getImageField(), e));
        }
        return result.get();
    }

    /**
     * Insertion order is kept, and fields that are equal under DataField.equals appear once. For
     * example, MRZ [A, B] and barcode [B, C] give [A, B, C]. A null input or a null field list is
     * skipped.
     */
    private static List<DataField> mergeFields(ExtractedData... extractedData) {
        Set<DataField> fields = new LinkedHashSet<>();
        for (ExtractedData data : extractedData)
            if (data != null && data.getFields() != null)
                fields.addAll(data.getFields());
        return new ArrayList<>(fields);
    }

    /**
     * Counts as empty when the data is null, its field list is null, or the list has no entries.
     */
    private static boolean hasNoFields(ExtractedData data) {
        return data == null || data.getFields() == null || data.getFields().isEmpty();
    }

    /**
     * The continuation that turns a finished extraction into its result, recording the given
     * detection type in the shared list only when fields were found.
     */
    class DetectionTracker implements Continuation<ExtractedData, ExtractedData> {
        List<DetectionType> detectionTypes;
        DetectionType       detectionType;

        DetectionTracker(List<DetectionType> detectionTypes, DetectionType detectionType) {
            this.detectionTypes = detectionTypes;
            this.detectionType = detectionType;
        }

        public ExtractedData recordIfFound(Task<ExtractedData> task) {
            ExtractedData extracted = task.getResult();
            if (!task.isFaulted() && !hasNoFields( extracted )) {
                // Locks the shared list because the MRZ and barcode trackers can run on different
                // threads at the same time.
                synchronized (detectionTypes) {
                    detectionTypes.add(detectionType);
                }
            }
            return extracted;
        }

        @Override
        public ExtractedData then(Task<ExtractedData> task) throws Exception {
            return recordIfFound(task);
        }
    }

}
