/*
 * Supplies ClassifierProvider instances to Dagger, resolving a FileResolver on each request.
 */
package com.cyvaren.mobile.sdk.classification;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.mobile.sdk.resources.FileResolver;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ClassifierProviderFactory implements Factory<ClassifierProvider> {

  private final Provider<FileResolver> fileResolverSupplier;
  private final Provider<ImageClassifier> classifierSupplier;

  public ClassifierProviderFactory(
      Provider<FileResolver> fileResolverSupplier,
      Provider<ImageClassifier> classifierSupplier) {
    this.fileResolverSupplier = fileResolverSupplier;
    this.classifierSupplier = classifierSupplier;
  }

  public ClassifierProvider newInstance() {
    // Only the file resolver is resolved here. The ImageClassifier provider itself is handed over,
    // so ClassifierProvider asks it for a classifier on every createClassifier call rather than
    // once at construction.
    return new ClassifierProvider(fileResolverSupplier.get(), classifierSupplier);
  }

  public static ClassifierProviderFactory create(
      Provider<FileResolver> fileResolverSupplier,
      Provider<ImageClassifier> classifierSupplier) {
    return new ClassifierProviderFactory(fileResolverSupplier, classifierSupplier);
  }

  @Override
  public ClassifierProvider get() {
      return newInstance();
  }
}
