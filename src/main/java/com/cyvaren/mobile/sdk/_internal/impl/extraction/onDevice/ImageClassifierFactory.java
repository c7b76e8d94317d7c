/*
 * Supplies the ImageClassifier from the module's provideImageClassifier, which needs no
 * dependencies, so no Provider is stored. get() goes through the static variant. Both variants
 * reject a null classifier with NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.image_classification.ImageClassifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImageClassifierFactory implements Factory<ImageClassifier> {
  private final OnDeviceExtractionModule module;

  public ImageClassifierFactory(OnDeviceExtractionModule module) {
    this.module = module;
  }

  @Override
  public ImageClassifier get() {
    return provideImageClassifier(module);
  }

  public ImageClassifier provideImageClassifier() {
    // Same null rule as the static method that get() uses.
    return Preconditions.checkNotNull(module.provideImageClassifier(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageClassifierFactory create(OnDeviceExtractionModule module) {
    return new ImageClassifierFactory(module);
  }

  /** Proxies {@link OnDeviceExtractionModule#provideImageClassifier()}. */
  public static ImageClassifier provideImageClassifier(OnDeviceExtractionModule module) {
    return Preconditions.checkNotNull(module.provideImageClassifier(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
