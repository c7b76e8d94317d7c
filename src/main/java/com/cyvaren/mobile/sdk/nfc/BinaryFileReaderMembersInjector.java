package com.cyvaren.mobile.sdk.nfc;

import app.ui.afg;
import app.ui.ajn;
import com.cyvaren.mobile.sdk.card.ApduChannel;
import com.cyvaren.mobile.sdk.card.CardHelper;

/**
 * Writes the two package-private fields of BinaryFileReader directly, so those fields must stay
 * non-private and this class must stay in the same package.
 */
public final class BinaryFileReaderMembersInjector implements afg<BinaryFileReader> {
  private final ajn<ApduChannel> fileReaderProvider;

  private final ajn<CardHelper> cardHelperProvider;

  public BinaryFileReaderMembersInjector(ajn<ApduChannel> fileReaderProvider, ajn<CardHelper> cardHelperProvider) {  
    this.fileReaderProvider = fileReaderProvider;
    this.cardHelperProvider = cardHelperProvider;
  }

  @Override
  public void injectMembers(BinaryFileReader instance) {  
    inject(instance);
  }

  public static afg<BinaryFileReader> create(ajn<ApduChannel> fileReaderProvider, ajn<CardHelper> cardHelperProvider) {  
    return new BinaryFileReaderMembersInjector(fileReaderProvider, cardHelperProvider);
  }

  /**
   * Calls each provider's get() on every injection, so repeated injection may replace both fields.
   */
  public void inject(BinaryFileReader instance) {  
    setFileReader(instance, fileReaderProvider.get());
    setCardHelper(instance, cardHelperProvider.get());
  }

  public static void setFileReader(BinaryFileReader instance, ApduChannel fileReader) {  
    instance.fileReader = fileReader;
  }

  public static void setCardHelper(BinaryFileReader instance, CardHelper cardHelper) {  
    instance.cardHelper = cardHelper;
  }
}
