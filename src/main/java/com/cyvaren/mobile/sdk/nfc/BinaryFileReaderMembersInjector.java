/*
 * Fills the two injected fields of a BinaryFileReader that already exists, for instances not
 * created through BinaryFileReaderFactory. inject() takes one ApduChannel and one CardHelper from
 * the providers and stores them through the static setters, which the factory also calls.
 */
package com.cyvaren.mobile.sdk.nfc;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk.card.ApduChannel;
import com.cyvaren.mobile.sdk.card.CardHelper;

public final class BinaryFileReaderMembersInjector implements MembersInjector<BinaryFileReader> {
  private final Provider<ApduChannel> fileReaderProvider;

  private final Provider<CardHelper> cardHelperProvider;

  public BinaryFileReaderMembersInjector(Provider<ApduChannel> fileReaderProvider, Provider<CardHelper> cardHelperProvider) {  
    this.fileReaderProvider = fileReaderProvider;
    this.cardHelperProvider = cardHelperProvider;
  }

  @Override
  public void injectMembers(BinaryFileReader instance) {  
    inject(instance);
  }

  public static MembersInjector<BinaryFileReader> create(Provider<ApduChannel> fileReaderProvider, Provider<CardHelper> cardHelperProvider) {  
    return new BinaryFileReaderMembersInjector(fileReaderProvider, cardHelperProvider);
  }

  /**
   * Provider calls happen on every injection, so injecting the same reader twice may replace its
   * channel and helper.
   */
  public void inject(BinaryFileReader instance) {  
    setFileReader(instance, fileReaderProvider.get());
    setCardHelper(instance, cardHelperProvider.get());
  }

  /**
   * Writes the field directly, which works because BinaryFileReader declares its injected fields
   * without private and lives in the same package.
   */
  public static void setFileReader(BinaryFileReader instance, ApduChannel fileReader) {  
    instance.fileReader = fileReader;
  }

  public static void setCardHelper(BinaryFileReader instance, CardHelper cardHelper) {  
    instance.cardHelper = cardHelper;
  }
}
