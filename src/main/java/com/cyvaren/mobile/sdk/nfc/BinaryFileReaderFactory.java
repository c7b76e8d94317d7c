package com.cyvaren.mobile.sdk.nfc;

import app.ui.aff;
import app.ui.ajn;
import com.cyvaren.mobile.sdk.card.ApduChannel;
import com.cyvaren.mobile.sdk.card.CardHelper;

/**
 * Builds a new BinaryFileReader on every get(), filling both fields from the providers at that
 * moment.
 */
public final class BinaryFileReaderFactory implements aff<BinaryFileReader> {
  private final ajn<ApduChannel> fileReaderProvider;

  private final ajn<CardHelper> cardHelperProvider;

  public BinaryFileReaderFactory(ajn<ApduChannel> fileReaderProvider, ajn<CardHelper> cardHelperProvider) {  
    this.fileReaderProvider = fileReaderProvider;
    this.cardHelperProvider = cardHelperProvider;
  }

  @Override
  public BinaryFileReader get() {  
    return provideInstance();
  }

  /**
   * Uses the same setters as the members injector, so both fields are set before the instance is
   * returned.
   */
  public BinaryFileReader provideInstance() {  
    BinaryFileReader instance = new BinaryFileReader();
    BinaryFileReaderMembersInjector.setFileReader(instance, fileReaderProvider.get());
    BinaryFileReaderMembersInjector.setCardHelper(instance, cardHelperProvider.get());
    return instance;
  }

  public static BinaryFileReaderFactory create(ajn<ApduChannel> fileReaderProvider, ajn<CardHelper> cardHelperProvider) {  
    return new BinaryFileReaderFactory(fileReaderProvider, cardHelperProvider);
  }

  /**
   * Returns a reader whose fileReader and cardHelper are still null; it cannot read until
   * injected.
   */
  public static BinaryFileReader newBinaryFileReader() {  
    return new BinaryFileReader();
  }
}
