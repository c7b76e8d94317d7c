/*
 * Builds BarcodeFieldExtractor instances for injection from three Providers, one per constructor
 * argument. get() and createExtractor() pull a value from each provider on every call, so whether
 * dependencies are shared depends on how those providers are scoped. newExtractor instead builds
 * directly from instances the caller already holds.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.Base64Decoder;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdDataFieldExtractor;
import com.cyvaren.mobile.sdk.barcode.BarcodeReader;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BarcodeFieldExtractorFactory implements Factory<BarcodeFieldExtractor> {
  private final Provider<BarcodeReader> readerProvider;

  private final Provider<IdDataFieldExtractor> parserProvider;

  private final Provider<Base64Decoder> decoderProvider;

  public BarcodeFieldExtractorFactory(Provider<BarcodeReader> readerProvider,
      Provider<IdDataFieldExtractor> parserProvider, Provider<Base64Decoder> decoderProvider) {
    this.readerProvider = readerProvider;
    this.parserProvider = parserProvider;
    this.decoderProvider = decoderProvider;
  }

  @Override
  public BarcodeFieldExtractor get() {
    return createExtractor();
  }

  /** Proxies {@link BarcodeFieldExtractor#BarcodeFieldExtractor(BarcodeReader, IdDataFieldExtractor, Base64Decoder)}. */
  public BarcodeFieldExtractor createExtractor() {
    // Arguments go in constructor order; a provider yielding null makes the extractor constructor
    // throw IllegalArgumentException.
    return new BarcodeFieldExtractor(readerProvider.get(), parserProvider.get(), decoderProvider.get());
  }

  public static BarcodeFieldExtractorFactory create(Provider<BarcodeReader> readerProvider,
      Provider<IdDataFieldExtractor> parserProvider, Provider<Base64Decoder> decoderProvider) {
    // Only stores the providers; nothing is resolved until get() is called.
    return new BarcodeFieldExtractorFactory(readerProvider, parserProvider, decoderProvider);
  }

  public static BarcodeFieldExtractor newExtractor(BarcodeReader reader, IdDataFieldExtractor parser,
      Base64Decoder base64Decoder) {
    return new BarcodeFieldExtractor(reader, parser, base64Decoder);
  }
}
