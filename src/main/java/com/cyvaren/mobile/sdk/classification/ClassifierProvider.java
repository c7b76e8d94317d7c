package com.cyvaren.mobile.sdk.classification;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.classifier.ClassifierSource;
import com.cyvaren.mobile.sdk.resources.FileResolver;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Responsible for instantiating, configuring, and providing the classifier to be consumed by various components within the
 * SDK.
 */
public class ClassifierProvider implements ClassifierSource {

    private final FileResolver fileResolver;
    private final Provider<ImageClassifier> classifierSupplier;

    @Inject
    public ClassifierProvider(FileResolver fileResolver, Provider<ImageClassifier> classifierSupplier) {
        this.fileResolver = fileResolver;
        this.classifierSupplier = classifierSupplier;
    }

    /**
     * Creates a classifier object and loads the configuration file and model resolved for the given name into it.
     *
     * @param name The name of the model to be used to classify.
     * @return A classifier.
     */
    @Override
    public ImageClassifier createClassifier(String name) {
        ImageClassifier classifier = classifierSupplier.get();
        loadClassifier(name, classifier);

        return classifier;
    }

    /**
     * Both paths are resolved before anything is loaded, so a missing config or model throws
     * before the classifier is touched. The config path is resolved first, so if both files are
     * missing the config error is the one raised.
     */
    private void loadClassifier(String name, ImageClassifier classifier) {
        String configPath = getConfigPath(name);
        String modelPath = getModelPath(name);

        // The configuration file is loaded before the model.
        classifier.loadConfigurationFile(configPath);
        classifier.loadModel(modelPath);
    }

    private String getModelPath(String name) {
        File model = fileResolver.getModelFile(name);
        // A null result from the resolver and a file that does not exist both raise
        // KMC_CL_MODEL_NULL.
        if (model == null || !model.exists()) {
            throw new KmcRuntimeException(ErrorInfo.KMC_CL_MODEL_NULL);
        }

        return model.getAbsolutePath();
    }

    private String getConfigPath(String name) {
        File config = fileResolver.getConfigFile(name);
        // A null result and a nonexistent file are treated alike here and raise
        // KMC_CL_CONFIG_NULL.
        if (config == null || !config.exists()) {
            throw new KmcRuntimeException(ErrorInfo.KMC_CL_CONFIG_NULL);
        }

        return config.getAbsolutePath();
    }
}
