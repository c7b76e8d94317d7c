/*
 * Sets the parameters field of a PassportWorkflowActivity that already exists, taking the value
 * from an IParameters provider each time injectMembers runs.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PassportWorkflowActivity_MembersInjector implements MembersInjector<PassportWorkflowActivity> {
  private final Provider<IParameters> parameters;

  public PassportWorkflowActivity_MembersInjector(Provider<IParameters> parameters) {
    this.parameters = parameters;
  }

  public static MembersInjector<PassportWorkflowActivity> create(Provider<IParameters> parameters) {
    return new PassportWorkflowActivity_MembersInjector(parameters);
  }

  @Override
  public void injectMembers(PassportWorkflowActivity instance) {
    inject_parameters(instance, parameters.get());
  }

  public static void inject_parameters(PassportWorkflowActivity instance, IParameters parameters) {
    // Writes the field directly, so it relies on PassportWorkflowActivity.parameters being visible
    // from this package; a null argument is stored as it is.
    instance.parameters = parameters;
  }
}
