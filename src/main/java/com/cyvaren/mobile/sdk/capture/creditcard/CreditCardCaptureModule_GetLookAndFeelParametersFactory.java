/*
 * Supplies LookAndFeelParameters through Dagger's Factory interface by taking a value from an
 * injected provider of the same type and passing it through the module's getLookAndFeelParameters
 * method. The instance method get and the static proxy run the same call; get pulls its input from
 * the stored provider, while the proxy takes it as an argument.
 */
package com.cyvaren.mobile.sdk.capture.creditcard;

import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.ui.BundleHelper;

public final class CreditCardCaptureModule_GetLookAndFeelParametersFactory implements Factory<LookAndFeelParameters> {
  private final CreditCardCaptureModule module;

  private final Provider<LookAndFeelParameters> parametersProvider;

  public CreditCardCaptureModule_GetLookAndFeelParametersFactory(CreditCardCaptureModule module,
      Provider<LookAndFeelParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public LookAndFeelParameters get() {
    // Each get call asks the provider for a new value. The module's result is then handed to
    // BundleHelper.checkNotNull together with the message for the non-null rule.
    return BundleHelper.checkNotNull(module.getLookAndFeelParameters(parametersProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CreditCardCaptureModule_GetLookAndFeelParametersFactory create(
      CreditCardCaptureModule module, Provider<LookAndFeelParameters> parametersProvider) {
    return new CreditCardCaptureModule_GetLookAndFeelParametersFactory(module, parametersProvider);
  }

  public static LookAndFeelParameters proxyGetLookAndFeelParameters(CreditCardCaptureModule instance,
      LookAndFeelParameters parameters) {
    return BundleHelper.checkNotNull(instance.getLookAndFeelParameters(parameters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
