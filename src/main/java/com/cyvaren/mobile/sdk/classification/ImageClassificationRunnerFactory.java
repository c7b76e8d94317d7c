/*
 * Creates ImageClassificationRunner instances, either from a ClassifierSource provider on each
 * get() or directly from a given source via createDirect.
 */
package com.cyvaren.mobile.sdk.classification;

import com.cyvaren.mobile.sdk.classifier.ClassifierSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImageClassificationRunnerFactory implements Factory<ImageClassificationRunner> {

  private final Provider<ClassifierSource> classifierProvider;

  public ImageClassificationRunnerFactory(
      Provider<ClassifierSource> classifierProvider) {
    this.classifierProvider = classifierProvider;
  }

  public ImageClassificationRunner newInstance() {
    // The source is resolved once per runner, which then keeps it for every classify call.
    return new ImageClassificationRunner(classifierProvider.get());
  }

  public static ImageClassificationRunnerFactory create(
      Provider<ClassifierSource> classifierProvider) {
    return new ImageClassificationRunnerFactory(classifierProvider);
  }

  public static ImageClassificationRunner createDirect(
      ClassifierSource classifierProvider) {
    return new ImageClassificationRunner(classifierProvider);
  }

  /**
   * Same as newInstance, so every get() returns a new runner.
   */
  @Override
  public ImageClassificationRunner get() {
      return newInstance();
  }
}
