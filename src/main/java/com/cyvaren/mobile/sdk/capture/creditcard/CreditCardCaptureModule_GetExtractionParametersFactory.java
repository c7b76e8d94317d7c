/*
 * Supplies ExtractionParameters through Dagger's Factory interface by taking a value from an
 * injected provider and passing it through the module's getExtractionParameters method, so the
 * value it returns has the same type as its input. The instance method get and the static proxy
 * run the same call; get pulls its input from the stored provider, while the proxy takes it as an
 * argument.
 */
package com.cyvaren.mobile.sdk.capture.creditcard;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.ui.BundleHelper;

public final class CreditCardCaptureModule_GetExtractionParametersFactory implements Factory<ExtractionParameters> {
  private final CreditCardCaptureModule module;

  private final Provider<ExtractionParameters> parametersProvider;

  public CreditCardCaptureModule_GetExtractionParametersFactory(CreditCardCaptureModule module,
      Provider<ExtractionParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public ExtractionParameters get() {
    // Each get call asks the provider for a new value. The module's result is then handed to
    // BundleHelper.checkNotNull together with the message for the non-null rule.
    return BundleHelper.checkNotNull(module.getExtractionParameters(parametersProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CreditCardCaptureModule_GetExtractionParametersFactory create(CreditCardCaptureModule module,
      Provider<ExtractionParameters> parametersProvider) {
    return new CreditCardCaptureModule_GetExtractionParametersFactory(module, parametersProvider);
  }

  public static ExtractionParameters proxyGetExtractionParameters(CreditCardCaptureModule instance,
      ExtractionParameters parameters) {
    return BundleHelper.checkNotNull(instance.getExtractionParameters(parameters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
