package com.cyvaren.mobile.sdk.capture.id;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import app.ui.aff;
import app.ui.ajn;

public final class KtaIdExtractor_Factory implements aff<KtaIdExtractor> {
  private final ajn<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory;

  private final ajn<IImageToByteArray> imageToByteArray;

  /**
   * Only stores the sources. Nothing is fetched until get() is called.
   */
  public KtaIdExtractor_Factory(
      ajn<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory,
      ajn<IImageToByteArray> imageToByteArray) {  
    this.ktaSessionIdProviderFactory = ktaSessionIdProviderFactory;
    this.imageToByteArray = imageToByteArray;
  }

  @Override
  public KtaIdExtractor get() {  
    return new KtaIdExtractor(ktaSessionIdProviderFactory.get(), imageToByteArray.get());
  }

  public static KtaIdExtractor_Factory create(
      ajn<IKtaSessionIdProviderFactory> ktaSessionIdProviderFactory,
      ajn<IImageToByteArray> imageToByteArray) {  
    return new KtaIdExtractor_Factory(ktaSessionIdProviderFactory, imageToByteArray);
  }
}
