/*
 * Dagger factory for MailSummary. Each get() takes a bus from its provider and builds a new
 * MailSummary with it; no instance is kept here.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MailSummaryFactory implements Factory<MailSummary> {
  private final Provider<IBus> busProvider;

  @Override public MailSummary get() {
    return createMailSummary();
  }

  public MailSummaryFactory( Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  public MailSummary createMailSummary() {
    return new MailSummary(busProvider.get());
  }

  public static MailSummaryFactory create(Provider<IBus> busProvider) {
    return new MailSummaryFactory(busProvider);
  }
}
