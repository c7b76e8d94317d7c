/*
 * Produces the Classifier binding by passing an Analyzer to
 * OnDeviceExtractionModule.bindClassifier. Every get() asks the Analyzer provider again, so
 * whether Classifiers share an Analyzer depends on that provider's scoping. The static provide
 * takes the Analyzer directly.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.analysis.Analyzer;
import com.cyvaren.mobile.sdk.classifier.Classifier;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ClassifierFactory implements Factory<Classifier> {
    private final OnDeviceExtractionModule module;
    private final Provider<Analyzer> provider;

    public ClassifierFactory(OnDeviceExtractionModule module, Provider<Analyzer> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public Classifier get() {
        return provide();
    }

    public Classifier provide() {
        // The module's result is wrapped in checkNotNull, which turns a null Classifier into a
        // NullPointerException with the fixed message instead of a null binding.
        return Preconditions.checkNotNull(this.module.bindClassifier(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ClassifierFactory create(OnDeviceExtractionModule module, Provider<Analyzer> provider) {
        return new ClassifierFactory(module, provider);
    }

    public static Classifier provide(OnDeviceExtractionModule instance, Analyzer analyzer) {
        return Preconditions.checkNotNull(instance.bindClassifier(analyzer), "Cannot return null from a non-@Nullable @Provides method");
    }
}
