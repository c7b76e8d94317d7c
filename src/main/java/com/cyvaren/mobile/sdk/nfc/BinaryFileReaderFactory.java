/*
 * Builds BinaryFileReader objects for dependency injection. Each get() creates a new reader and
 * fills its two injected fields from the providers, asking each provider once per reader. Whether
 * readers share one channel or helper depends on what the providers return.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.internal.Factory;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk.card.ApduChannel;
import com.cyvaren.mobile.sdk.card.CardHelper;

public final class BinaryFileReaderFactory implements Factory<BinaryFileReader> {
  private final Provider<ApduChannel> fileReaderProvider;

  private final Provider<CardHelper> cardHelperProvider;

  public BinaryFileReaderFactory(Provider<ApduChannel> fileReaderProvider, Provider<CardHelper> cardHelperProvider) {  
    this.fileReaderProvider = fileReaderProvider;
    this.cardHelperProvider = cardHelperProvider;
  }

  @Override
  public BinaryFileReader get() {  
    return provideInstance();
  }

  /**
   * Fields are set through the static setters of BinaryFileReaderMembersInjector, so the same
   * assignment code serves both construction and member injection.
   */
  public BinaryFileReader provideInstance() {  
    BinaryFileReader instance = new BinaryFileReader();
    BinaryFileReaderMembersInjector.setFileReader(instance, fileReaderProvider.get());
    BinaryFileReaderMembersInjector.setCardHelper(instance, cardHelperProvider.get());
    return instance;
  }

  public static BinaryFileReaderFactory create(Provider<ApduChannel> fileReaderProvider, Provider<CardHelper> cardHelperProvider) {  
    return new BinaryFileReaderFactory(fileReaderProvider, cardHelperProvider);
  }

  /**
   * Returns a reader with fileReader and cardHelper still null; readFile cannot run on it until
   * both are assigned.
   */
  public static BinaryFileReader newBinaryFileReader() {  
    return new BinaryFileReader();
  }
}
