/*
 * Supplies ProcessingParameters through Dagger's Factory interface by taking a value from an
 * injected provider of the same type and passing it through the module's getProcessingParameters
 * method. The instance method get and the static proxy run the same call; get pulls its input from
 * the stored provider, while the proxy takes it as an argument.
 */
package com.cyvaren.mobile.sdk.capture.creditcard;

import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.ui.BundleHelper;

public final class CreditCardCaptureModule_GetProcessingParametersFactory implements Factory<ProcessingParameters> {
  private final CreditCardCaptureModule module;

  private final Provider<ProcessingParameters> parametersProvider;

  public CreditCardCaptureModule_GetProcessingParametersFactory(CreditCardCaptureModule module,
      Provider<ProcessingParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public ProcessingParameters get() {
    // Each get call asks the provider for a new value. The module's result is then handed to
    // BundleHelper.checkNotNull together with the message for the non-null rule.
    return BundleHelper.checkNotNull(module.getProcessingParameters(parametersProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CreditCardCaptureModule_GetProcessingParametersFactory create(
      CreditCardCaptureModule module, Provider<ProcessingParameters> parametersProvider) {
    return new CreditCardCaptureModule_GetProcessingParametersFactory(module, parametersProvider);
  }

  public static ProcessingParameters proxyGetProcessingParameters(CreditCardCaptureModule instance,
      ProcessingParameters parameters) {
    return BundleHelper.checkNotNull(instance.getProcessingParameters(parameters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
