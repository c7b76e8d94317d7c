package com.cyvaren.mobile.sdk.classification;

import com.cyvaren.android.abc.image_classification.ResultPair;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.ImageConverter;
import com.cyvaren.mobile.sdk.classifier.ClassificationResult;
import com.cyvaren.mobile.sdk.classifier.ClassificationRunner;
import com.cyvaren.mobile.sdk.classifier.ResultSelector;

import java.util.List;

import javax.inject.Inject;

/**
 * Selects a classification result for an image using the classification runner.
 */
public class ClassificationResultSelector implements ResultSelector {

    private final ClassificationRunner classificationRunner;
    private final ImageConverter imageConverter;

    @Inject
    ClassificationResultSelector(ClassificationRunner classificationRunner,
                                 ImageConverter imageConverter) {
        this.classificationRunner = classificationRunner;
        this.imageConverter = imageConverter;
    }

    /**
     * Retrieves a category identifier for the passed-in image. The image is converted to a bitmap and classified
     * with the named model.
     * @param name The name of the model to be used to classify.
     * @param image   Image to classify.
     * @return A classification result containing a classId and confidence level, or null if the best result has no
     *         positive confidence and does not clearly lead the second one.
     * @throws com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException Throws KMC_CL_INVALID_IMAGE_SUPPLIED if no
     *                                                               results were returned.
     */
    @Override
    public ClassificationResult select(String name, Image image) {
        synchronized (this) {
            List<ResultPair> classificationResults = classifyImage(name, image);
            validateResults(classificationResults);

            ResultPair best = classificationResults.get(0);

            // Any positive best confidence is accepted whatever the runner-up scored. Otherwise
            // the best result must lead by more than 0.2. For example, scores of 0.0 and -0.3
            // differ by 0.3 and are selected, while -0.1 and -0.25 differ by 0.15 and give null.
            if (best.confidence > 0 || hasClearWinner(classificationResults)) {
                return new SelectedResult(best);
            }
        }
        return null;
    }

    private List<ResultPair> classifyImage(String name, Image image) {
        ImageConverter.PreparedImage converterResult = imageConverter.prepare(image);

        try {
            // Two results are requested so that hasClearWinner can compare the top pair.
            return classificationRunner.classify(name, converterResult.getBitmap(), 2);
        } finally {
            // The prepared image is released in finally, so it is freed even when classification
            // throws.
            converterResult.release();
        }
    }

    private void validateResults(List<ResultPair> classificationResults) {
        // This check runs before get(0), so a null or empty list raises
        // KMC_CL_INVALID_IMAGE_SUPPLIED instead of an index error.
        if (classificationResults == null || classificationResults.size() <= 0) {
            throw new KmcRuntimeException(ErrorInfo.KMC_CL_INVALID_IMAGE_SUPPLIED);
        }
    }

    private static boolean hasClearWinner(List<ResultPair> classificationResults) {
        // With fewer than two results there is never a clear winner. A margin of exactly 0.2 does
        // not count.
        return classificationResults.size() >= 2
                && (classificationResults.get(0).confidence - classificationResults.get(1).confidence > 0.2f);
    }

    /**
     * The result copies classId and confidence when it is built, so later changes to the pair do
     * not reach it.
     */
    class SelectedResult implements ClassificationResult {

        private final String classId;
        private final float confidence;

        SelectedResult(ResultPair pair) {
            classId = pair.classID;
            confidence = pair.confidence;
        }

        @Override
        public String getClassId() {
            return classId;
        }

        @Override
        public float getConfidence() {
            return confidence;
        }
    }
}
