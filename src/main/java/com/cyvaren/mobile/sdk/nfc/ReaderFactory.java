/*
 * Builds a new SecureChannel on each get() with its no-argument constructor, then fills its fields
 * through ReaderMembersInjector's static setters. The CipherEngine and CardHelper come from their
 * providers at that moment. newReader returns an instance with neither field set.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.CardHelper;
import com.cyvaren.mobile.sdk.chip.CipherEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReaderFactory implements Factory<SecureChannel> {
  private final Provider<CipherEngine> engineProvider;

  private final Provider<CardHelper> sourceProvider;

  @Override
  public SecureChannel get() {
    return createReader();
  }

  public ReaderFactory(Provider<CipherEngine> engineProvider, Provider<CardHelper> sourceProvider) {
    this.engineProvider = engineProvider;
    this.sourceProvider = sourceProvider;
  }

  public SecureChannel createReader() {
    SecureChannel instance = newReader();
    // The engine is set before the helper, in the same order injectReader uses.
    ReaderMembersInjector.setEngine(instance, engineProvider.get());
    ReaderMembersInjector.setSource(instance, sourceProvider.get());
    return instance;
  }

  public static ReaderFactory create(Provider<CipherEngine> engineProvider, Provider<CardHelper> sourceProvider) {
    return new ReaderFactory(engineProvider, sourceProvider);
  }

  public static SecureChannel newReader() {
    return new SecureChannel();
  }
}
