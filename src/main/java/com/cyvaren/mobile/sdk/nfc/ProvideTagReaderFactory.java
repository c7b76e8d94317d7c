/*
 * Supplies the INFCTagReader binding. Each get() takes an NfcPassportReader from
 * tagReaderProvider, passes it through EngineModule.provideTagReader and throws
 * NullPointerException with the given message if the result is null. The static provideTagReader
 * covers callers that already hold an NfcPassportReader.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.kmc.ken.engines.INFCTagReader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideTagReaderFactory implements Factory<INFCTagReader> {
  private final EngineModule engineModule;
  private final Provider<NfcPassportReader> tagReaderProvider;

  @Override
  public INFCTagReader get() {
    return createTagReader();
  }

  public ProvideTagReaderFactory(EngineModule engineModule, Provider<NfcPassportReader> tagReaderProvider) {
    this.engineModule = engineModule;
    this.tagReaderProvider = tagReaderProvider;
  }

  public INFCTagReader createTagReader() {
    // The module returns the same reader it receives, so the check only trips when
    // tagReaderProvider yields null.
    return Preconditions.checkNotNull(engineModule.provideTagReader(tagReaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideTagReaderFactory create(EngineModule engineModule, Provider<NfcPassportReader> tagReaderProvider) {
    return new ProvideTagReaderFactory(engineModule, tagReaderProvider);
  }

  public static INFCTagReader provideTagReader(EngineModule engineModule, NfcPassportReader instance) {
    return Preconditions.checkNotNull(engineModule.provideTagReader(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
