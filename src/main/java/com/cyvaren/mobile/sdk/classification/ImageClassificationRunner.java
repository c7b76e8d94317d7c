package com.cyvaren.mobile.sdk.classification;

import android.graphics.Bitmap;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.android.abc.image_classification.ResultPair;
import com.cyvaren.mobile.sdk.classifier.ClassificationRunner;
import com.cyvaren.mobile.sdk.classifier.ClassifierSource;

import java.util.List;

import javax.inject.Inject;

/**
 * Executes the classification.
 */
public class ImageClassificationRunner implements ClassificationRunner {

    private final ClassifierSource classifierProvider;

    @Inject
    ImageClassificationRunner(ClassifierSource classifierProvider) {
        this.classifierProvider = classifierProvider;
    }

    /**
     * Runs the classification code using the passed-in image. Note that the Bitmap should be
     * released within the scope of the caller.
     * @param name The name of the model to be used.
     * @param bitmap Bitmap to classify.
     * @param nBest Expected number of classification results to return.
     */
    @Override
    public List<ResultPair> classify(String name, Bitmap bitmap, int nBest) {
        // The lock on this runner lets only one thread at a time create, run, read and dispose a
        // classifier through it.
        synchronized (this) {
            List<ResultPair> classificationResults;
            ImageClassifier classifier = classifierProvider.createClassifier(name);
            try {
                classifier.classify(bitmap, nBest);
                classificationResults = classifier.getClassificationResults();
            } finally {
                // Results are read before the classifier is disposed, and the classifier is not
                // used after this call.
                classifier.dispose();
            }

            return classificationResults;
        }
    }
}
