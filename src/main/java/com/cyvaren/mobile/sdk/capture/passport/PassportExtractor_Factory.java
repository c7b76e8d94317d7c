/*
 * Builds PassportExtractor objects for Dagger by creating an empty instance and then filling it
 * through PassportExtractor_MembersInjector. The eleven providers fall into three groups: rtti,
 * kta and on-device. Each group supplies an extraction server, a passport deserializer and an
 * exception-response deserializer, and the rtti and kta groups also supply a server URL string.
 * The providers are only stored at construction and are asked again on every get() call, so each
 * extractor receives whatever its bindings return at that moment.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PassportExtractor_Factory implements Factory<PassportExtractor> {
    /**
     * The two String providers, this one and ktaExtractionServerUrl, share a type, so only their
     * position in the constructor and in create() tells them apart.
     */
    private final Provider<String> rttiExtractionServerUrl;
    private final Provider<IExtractionServer> rttiExtractionServer;
    private final Provider<IPassportDeserializer> rttiDeserializer;
    private final Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializer;
    private final Provider<String> ktaExtractionServerUrl;
    private final Provider<IExtractionServer> ktaExtractionServer;
    private final Provider<IPassportDeserializer> ktaDeserializer;
    private final Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializer;
    /**
     * The on-device group has no URL provider, unlike the rtti and kta groups.
     */
    private final Provider<IExtractionServer> onDeviceExtractionServer;
    private final Provider<IPassportDeserializer> onDeviceDeserializer;
    private final Provider<IExceptionResponseDeserializer> onDeviceExceptionDeserializer;

    public PassportExtractor_Factory(
            Provider<String> rttiExtractionServerUrl,
            Provider<IExtractionServer> rttiExtractionServer,
            Provider<IPassportDeserializer> rttiDeserializer,
            Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializer,
            Provider<String> ktaExtractionServerUrl,
            Provider<IExtractionServer> ktaExtractionServer,
            Provider<IPassportDeserializer> ktaDeserializer,
            Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializer,
            Provider<IExtractionServer> onDeviceExtractionServer,
            Provider<IPassportDeserializer> onDeviceDeserializer,
            Provider<IExceptionResponseDeserializer> onDeviceExceptionDeserializer) {
        // Storing the providers calls none of them, so nothing is resolved until get() runs.
        this.rttiExtractionServerUrl = rttiExtractionServerUrl;
        this.rttiExtractionServer = rttiExtractionServer;
        this.rttiDeserializer = rttiDeserializer;
        this.rttiExceptionResponseDeserializer = rttiExceptionResponseDeserializer;
        this.ktaExtractionServerUrl = ktaExtractionServerUrl;
        this.ktaExtractionServer = ktaExtractionServer;
        this.ktaDeserializer = ktaDeserializer;
        this.ktaExceptionResponseDeserializer = ktaExceptionResponseDeserializer;
        this.onDeviceExtractionServer = onDeviceExtractionServer;
        this.onDeviceDeserializer = onDeviceDeserializer;
        this.onDeviceExceptionDeserializer = onDeviceExceptionDeserializer;
    }

    @Override
    public PassportExtractor get() {
        // The extractor is built with its no-argument constructor, so every dependency arrives
        // afterwards through the injector calls below, each pulling one value from its provider.
        // If a provider throws, get() fails after the instance already exists, and that partly
        // filled instance is never returned.
        PassportExtractor instance = new PassportExtractor();
        PassportExtractor_MembersInjector.injectRttiExtractionServerUrl(instance, rttiExtractionServerUrl.get());
        PassportExtractor_MembersInjector.injectRttiExtractionServer(instance, rttiExtractionServer.get());
        PassportExtractor_MembersInjector.injectRttiDeserializer(instance, rttiDeserializer.get());
        PassportExtractor_MembersInjector.injectRttiExceptionResponseDeserializer(instance, rttiExceptionResponseDeserializer.get());
        PassportExtractor_MembersInjector.injectKtaExtractionServerUrl(instance, ktaExtractionServerUrl.get());
        PassportExtractor_MembersInjector.injectKtaExtractionServer(instance, ktaExtractionServer.get());
        PassportExtractor_MembersInjector.injectKtaDeserializer(instance, ktaDeserializer.get());
        PassportExtractor_MembersInjector.injectKtaExceptionResponseDeserializer(instance, ktaExceptionResponseDeserializer.get());
        PassportExtractor_MembersInjector.injectOnDeviceExtractionServer(instance, onDeviceExtractionServer.get());
        PassportExtractor_MembersInjector.injectOnDeviceDeserializer(instance, onDeviceDeserializer.get());
        PassportExtractor_MembersInjector.injectOnDeviceExceptionDeserializer(instance, onDeviceExceptionDeserializer.get());
        // Every call returns a new extractor; whether the injected servers and deserializers are
        // shared between extractors depends on how their providers are bound.
        return instance;
    }

    /**
     * Takes the same eleven providers in the same order as the constructor. Because several
     * parameters share a type, passing two URL or server providers in swapped order still compiles
     * and crosses the groups.
     */
    public static PassportExtractor_Factory create(
            Provider<String> rttiExtractionServerUrl,
            Provider<IExtractionServer> rttiExtractionServer,
            Provider<IPassportDeserializer> rttiDeserializer,
            Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializer,
            Provider<String> ktaExtractionServerUrl,
            Provider<IExtractionServer> ktaExtractionServer,
            Provider<IPassportDeserializer> ktaDeserializer,
            Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializer,
            Provider<IExtractionServer> onDeviceExtractionServer,
            Provider<IPassportDeserializer> onDeviceDeserializer,
            Provider<IExceptionResponseDeserializer> onDeviceExceptionDeserializer) {
        return new PassportExtractor_Factory(rttiExtractionServerUrl, rttiExtractionServer, rttiDeserializer, rttiExceptionResponseDeserializer, ktaExtractionServerUrl, ktaExtractionServer, ktaDeserializer, ktaExceptionResponseDeserializer, onDeviceExtractionServer, onDeviceDeserializer, onDeviceExceptionDeserializer);
    }

    /**
     * Returns a bare extractor from the no-argument constructor with no injector methods applied;
     * unlike get(), it reads no provider.
     */
    public static PassportExtractor newPassportExtractor() {
        return new PassportExtractor();
    }
}
