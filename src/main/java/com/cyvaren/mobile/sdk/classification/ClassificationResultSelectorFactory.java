/*
 * Builds ClassificationResultSelector instances for Dagger. It either pulls a ClassificationRunner
 * and an ImageConverter from the stored providers on each request, or uses objects the caller
 * already holds.
 */
package com.cyvaren.mobile.sdk.classification;

import com.cyvaren.mobile.sdk._internal.ImageConverter;
import com.cyvaren.mobile.sdk.classifier.ClassificationRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ClassificationResultSelectorFactory implements Factory<ClassificationResultSelector> {

  private final Provider<ClassificationRunner> classificationRunnerSupplier;
  private final Provider<ImageConverter> imageConverterSupplier;

  public ClassificationResultSelectorFactory(
      Provider<ClassificationRunner> classificationRunnerSupplier,
      Provider<ImageConverter> imageConverterSupplier) {
    this.classificationRunnerSupplier = classificationRunnerSupplier;
    this.imageConverterSupplier = imageConverterSupplier;
  }

  /**
   * Each call asks both providers again. Whether selectors share a runner and converter therefore
   * depends on how those providers are scoped.
   */
  public ClassificationResultSelector newInstance() {
    return new ClassificationResultSelector(classificationRunnerSupplier.get(), imageConverterSupplier.get());
  }

  public static ClassificationResultSelectorFactory create(
      Provider<ClassificationRunner> classificationRunnerSupplier,
      Provider<ImageConverter> imageConverterSupplier) {
    return new ClassificationResultSelectorFactory(classificationRunnerSupplier, imageConverterSupplier);
  }

  /**
   * Bypasses the providers entirely, for callers whose dependencies are already resolved.
   */
  public static ClassificationResultSelector createDirect(
      ClassificationRunner classificationRunner, ImageConverter imageConverter) {
    return new ClassificationResultSelector(classificationRunner, imageConverter);
  }

  @Override
  public ClassificationResultSelector get() {
      return newInstance();
  }
}
