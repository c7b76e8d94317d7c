/*
 * Fills the jsonExactionHelper field of an existing RttiJsonPassport from a provider, fetching a
 * new value from it on every injectMembers call.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RttiJsonPassport_MembersInjector implements MembersInjector<RttiJsonPassport> {
  private final Provider<IJsonExactionHelper> jsonExactionHelper;

  public RttiJsonPassport_MembersInjector(Provider<IJsonExactionHelper> jsonExactionHelper) {
    this.jsonExactionHelper = jsonExactionHelper;
  }

  public static MembersInjector<RttiJsonPassport> create(Provider<IJsonExactionHelper> jsonExactionHelper) {
    return new RttiJsonPassport_MembersInjector(jsonExactionHelper);
  }

  @Override
  public void injectMembers(RttiJsonPassport instance) {
    inject_jsonExactionHelper(instance, jsonExactionHelper.get());
  }

  /**
   * Static, so the helper can be assigned without an injector object; the argument is written
   * straight into the field, replacing any earlier value, and a null is stored as given.
   */
  public static void inject_jsonExactionHelper(RttiJsonPassport instance,
      IJsonExactionHelper jsonExactionHelper) {
    instance.jsonExactionHelper = jsonExactionHelper;
  }
}
