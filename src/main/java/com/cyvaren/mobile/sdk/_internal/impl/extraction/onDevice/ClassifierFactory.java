package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.analysis.Analyzer;
import com.cyvaren.mobile.sdk.classifier.Classifier;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Turns an Analyzer into a Classifier through the module's bindClassifier. The Analyzer is
 * requested again on every get(), and no Classifier is kept here.
 */
public final class ClassifierFactory implements aff<Classifier> {
    private final OnDeviceExtractionModule module;
    private final ajn<Analyzer> provider;

    public ClassifierFactory(OnDeviceExtractionModule module, ajn<Analyzer> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Object get() {
        return provide();
    }

    public Classifier provide() {
        return auX.aUx(this.module.bindClassifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ClassifierFactory create(OnDeviceExtractionModule module, ajn<Analyzer> provider) {
        return new ClassifierFactory(module, provider);
    }

    /**
     * Static form that takes the Analyzer directly instead of through the provider.
     */
    public static Classifier provide(OnDeviceExtractionModule instance, Analyzer analyzer) {
        return auX.aUx(instance.bindClassifier(analyzer), "Cannot return null from a non-@Nullable @Provides method");
    }
}
