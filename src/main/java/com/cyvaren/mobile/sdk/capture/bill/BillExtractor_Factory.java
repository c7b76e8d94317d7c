/*
 * Builds a BillExtractor for Dagger. It creates the object with its no-argument constructor and
 * then sets all eight qualified fields from the providers, four for the RTTI setup and four for
 * the KTA setup. The providers are fixed at construction. Each get call asks every provider again,
 * so a new extractor is built every time, and its parts are shared only if their providers return
 * shared instances.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BillExtractor_Factory implements Factory<BillExtractor> {
  /**
   * The URL, server, deserializer and exception deserializer providers come in RTTI and KTA pairs
   * of identical types, so passing them swapped would silently cross the two setups with no type
   * error.
   */
  private final Provider<String> rttiExtractionServerUrlProvider;
  private final Provider<IExtractionServer> rttiExtractionServerProvider;
  private final Provider<IBillDeserializer> rttiDeserializerProvider;
  private final Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializerProvider;
  private final Provider<String> ktaExtractionServerUrlProvider;
  private final Provider<IExtractionServer> ktaExtractionServerProvider;
  private final Provider<IBillDeserializer> ktaDeserializerProvider;
  private final Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializerProvider;

  /**
   * Argument order is RTTI URL, server, deserializer and exception deserializer, followed by the
   * same four for KTA.
   */
  public BillExtractor_Factory(Provider<String> rttiExtractionServerUrlProvider,
      Provider<IExtractionServer> rttiExtractionServerProvider,
      Provider<IBillDeserializer> rttiDeserializerProvider,
      Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializerProvider,
      Provider<String> ktaExtractionServerUrlProvider,
      Provider<IExtractionServer> ktaExtractionServerProvider,
      Provider<IBillDeserializer> ktaDeserializerProvider,
      Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializerProvider) {
    this.rttiExtractionServerUrlProvider = rttiExtractionServerUrlProvider;
    this.rttiExtractionServerProvider = rttiExtractionServerProvider;
    this.rttiDeserializerProvider = rttiDeserializerProvider;
    this.rttiExceptionResponseDeserializerProvider = rttiExceptionResponseDeserializerProvider;
    this.ktaExtractionServerUrlProvider = ktaExtractionServerUrlProvider;
    this.ktaExtractionServerProvider = ktaExtractionServerProvider;
    this.ktaDeserializerProvider = ktaDeserializerProvider;
    this.ktaExceptionResponseDeserializerProvider = ktaExceptionResponseDeserializerProvider;
  }

  @Override 
  public BillExtractor get() {
    // Fields are set only after construction because they are not constructor parameters, so the
    // extractor's constructor cannot use any of them.
    BillExtractor instance = newBillExtractor();
    // The BillExtractor_MembersInjector helpers perform the writes, with the RTTI fields set
    // before the KTA fields.
    BillExtractor_MembersInjector.injectRttiExtractionServerUrl(instance, rttiExtractionServerUrlProvider.get());
    BillExtractor_MembersInjector.injectRttiExtractionServer(instance, rttiExtractionServerProvider.get());
    BillExtractor_MembersInjector.injectRttiDeserializer(instance, rttiDeserializerProvider.get());
    BillExtractor_MembersInjector.injectRttiExceptionResponseDeserializer(instance, rttiExceptionResponseDeserializerProvider.get());
    BillExtractor_MembersInjector.injectKtaExtractionServerUrl(instance, ktaExtractionServerUrlProvider.get());
    BillExtractor_MembersInjector.injectKtaExtractionServer(instance, ktaExtractionServerProvider.get());
    BillExtractor_MembersInjector.injectKtaDeserializer(instance, ktaDeserializerProvider.get());
    BillExtractor_MembersInjector.injectKtaExceptionResponseDeserializer(instance, ktaExceptionResponseDeserializerProvider.get());
    return instance;
  }

  /**
   * Static helper equivalent to the constructor that takes the providers in the same order.
   */
  public static BillExtractor_Factory create(Provider<String> rttiExtractionServerUrlProvider,
      Provider<IExtractionServer> rttiExtractionServerProvider,
      Provider<IBillDeserializer> rttiDeserializerProvider,
      Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializerProvider,
      Provider<String> ktaExtractionServerUrlProvider,
      Provider<IExtractionServer> ktaExtractionServerProvider,
      Provider<IBillDeserializer> ktaDeserializerProvider,
      Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializerProvider) {
    return new BillExtractor_Factory(rttiExtractionServerUrlProvider, rttiExtractionServerProvider, rttiDeserializerProvider, rttiExceptionResponseDeserializerProvider, ktaExtractionServerUrlProvider, ktaExtractionServerProvider, ktaDeserializerProvider, ktaExceptionResponseDeserializerProvider);
  }

  /**
   * Returns a bare extractor with none of the eight injected fields set.
   */
  public static BillExtractor newBillExtractor() {
    return new BillExtractor();
  }
}
