/*
 * Fills a SecureChannel's engine and helper fields after it is built. Each value is drawn from its
 * provider at injection time. injectMembers delegates to injectReader, which sets the engine and
 * then the helper. The static setters let ReaderFactory assign values it has already fetched, and
 * they write the fields directly, so those fields must be visible in this package.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.CardHelper;
import com.cyvaren.mobile.sdk.chip.CipherEngine;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes the cipherEngine and cardHelper fields of an existing SecureChannel and overwrites any
 * values already there.
 */
public final class ReaderMembersInjector implements MembersInjector<SecureChannel> {
  private final Provider<CipherEngine> engineProvider;
  private final Provider<CardHelper> sourceProvider;

  @Override
  public void injectMembers(SecureChannel instance) {
    injectReader(instance);
  }

  public ReaderMembersInjector(Provider<CipherEngine> engineProvider, Provider<CardHelper> sourceProvider) {
    this.engineProvider = engineProvider;
    this.sourceProvider = sourceProvider;
  }

  public static MembersInjector<SecureChannel> create(Provider<CipherEngine> engineProvider, Provider<CardHelper> sourceProvider) {
    return new ReaderMembersInjector(engineProvider, sourceProvider);
  }

  public void injectReader(SecureChannel instance) {
    // Each call asks both providers again, so injecting twice may store different instances.
    setEngine(instance, engineProvider.get());
    setSource(instance, sourceProvider.get());
  }

  /**
   * The CardHelper is stored in the field named cardHelper.
   */
  public static void setSource(SecureChannel instance, CardHelper source) {
    instance.cardHelper = source;
  }

  /**
   * Stores the engine as given, with no null check.
   */
  public static void setEngine(SecureChannel instance, CipherEngine engine) {
    instance.cipherEngine = engine;
  }
}
