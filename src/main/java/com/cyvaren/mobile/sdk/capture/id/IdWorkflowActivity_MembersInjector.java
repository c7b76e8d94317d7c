/*
 * Sets the base64Decoder field on an IdWorkflowActivity that already exists, taking a value from
 * the Provider each time injectMembers runs.
 */
package com.cyvaren.mobile.sdk.capture.id;

import com.cyvaren.mobile.sdk._internal.impl.Base64Decoder;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IdWorkflowActivity_MembersInjector implements MembersInjector<IdWorkflowActivity> {
  private final Provider<Base64Decoder> base64Decoder;

  public IdWorkflowActivity_MembersInjector(Provider<Base64Decoder> base64Decoder) {  
    this.base64Decoder = base64Decoder;
  }

  @Override
  public void injectMembers(IdWorkflowActivity instance) {  
    inject_base64Decoder(instance, base64Decoder.get());
  }

  public static MembersInjector<IdWorkflowActivity> create(Provider<Base64Decoder> base64Decoder) {  
    return new IdWorkflowActivity_MembersInjector(base64Decoder);
  }

  /**
   * Writes the field directly, so callers can inject a decoder without a Provider, and the value
   * is stored exactly as given.
   */
  public static void inject_base64Decoder(IdWorkflowActivity instance, Base64Decoder base64Decoder) {
    instance.base64Decoder = base64Decoder;
  }

}
