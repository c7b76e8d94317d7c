/*
 * Supplies an IParameters value through Dagger's Factory interface by passing a
 * CreditCardParameters object from a provider to the module's getIParameters method. The module
 * method therefore decides how credit card parameters are exposed as IParameters. The static proxy
 * makes the same call but takes the CreditCardParameters object directly instead of going through
 * a provider.
 */
package com.cyvaren.mobile.sdk.capture.creditcard;

import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.ui.BundleHelper;

public final class CreditCardCaptureModule_GetIParametersFactory implements Factory<IParameters> {
  private final CreditCardCaptureModule module;

  private final Provider<CreditCardParameters> parametersProvider;

  public CreditCardCaptureModule_GetIParametersFactory(CreditCardCaptureModule module,
      Provider<CreditCardParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public IParameters get() {
    // The provider is queried on every call, so a new CreditCardParameters object may be built
    // each time. The module's result goes to BundleHelper.checkNotNull along with the non-null
    // message.
    return BundleHelper.checkNotNull(module.getIParameters(parametersProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CreditCardCaptureModule_GetIParametersFactory create(CreditCardCaptureModule module,
      Provider<CreditCardParameters> parametersProvider) {
    return new CreditCardCaptureModule_GetIParametersFactory(module, parametersProvider);
  }

  public static IParameters proxyGetIParameters(CreditCardCaptureModule instance,
      CreditCardParameters parameters) {
    return BundleHelper.checkNotNull(instance.getIParameters(parameters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
