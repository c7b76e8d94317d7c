/*
 * Supplies KtaIdExtractor instances to Dagger by passing a session-id provider factory and an
 * image-to-byte-array converter to the extractor's constructor. The create method only bundles the
 * two providers, while get resolves both and builds a new extractor on every call.
 */
package com.cyvaren.mobile.sdk.capture.id;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KtaIdExtractor_Factory implements Factory<KtaIdExtractor> {
  private final Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory;

  private final Provider<IImageToByteArray> imageToByteArray;

  public KtaIdExtractor_Factory(
      Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory,
      Provider<IImageToByteArray> imageToByteArray) {  
    this.ktaSessionIdProviderFactory = ktaSessionIdProviderFactory;
    this.imageToByteArray = imageToByteArray;
  }

  @Override
  public KtaIdExtractor get() {  
    // Arguments are resolved left to right, session factory first, so if the first provider
    // throws, the second is never asked.
    return new KtaIdExtractor(ktaSessionIdProviderFactory.get(), imageToByteArray.get());
  }

  public static KtaIdExtractor_Factory create(
      Provider<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory,
      Provider<IImageToByteArray> imageToByteArray) {  
    return new KtaIdExtractor_Factory(ktaSessionIdProviderFactory, imageToByteArray);
  }
}
