/*
 * Supplies the FileReadable binding. createScanner draws a BinaryFileReader from its provider on
 * every call, routes it through EngineModule.provideScanner and throws NullPointerException if
 * that gives null. The static provideScanner does the same for a BinaryFileReader already built
 * elsewhere.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.mobile.sdk.chip.FileReadable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideScannerFactory implements Factory<FileReadable> {
  private final EngineModule engineModule;
  private final Provider<BinaryFileReader> fileReaderProvider;

  @Override
  public FileReadable get() {
    return createScanner();
  }

  public ProvideScannerFactory(EngineModule engineModule, Provider<BinaryFileReader> fileReaderProvider) {
    this.engineModule = engineModule;
    this.fileReaderProvider = fileReaderProvider;
  }

  public FileReadable createScanner() {
    // provideScanner returns its argument, so this fails only when fileReaderProvider yields null.
    return Preconditions.checkNotNull(engineModule.provideScanner(fileReaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideScannerFactory create(EngineModule engineModule, Provider<BinaryFileReader> fileReaderProvider) {
    return new ProvideScannerFactory(engineModule, fileReaderProvider);
  }

  public static FileReadable provideScanner(EngineModule engineModule, BinaryFileReader instance) {
    return Preconditions.checkNotNull(engineModule.provideScanner(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
