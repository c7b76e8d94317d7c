/*
 * Dagger factory for NameFieldSplitter that stores providers for the name parsing host and the
 * edit distance calculator rather than the objects themselves. Each get() or createSplitter() call
 * asks both providers again, so the splitter receives whatever they return at that moment.
 */
package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.EditDistanceCalculator;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Инкубатор для создания {@link NameFieldSplitter}.
 */
public final class NameFieldSplitterFactory implements Factory<NameFieldSplitter> {
    private final Provider<NameFieldSplitter.NameParsingHost> hostProvider;
    private final Provider<EditDistanceCalculator> distanceCalculatorProvider;

    @Override
    public NameFieldSplitter get() {
        return createSplitter();
    }

    public NameFieldSplitterFactory(
            Provider<NameFieldSplitter.NameParsingHost> hostProvider,
            Provider<EditDistanceCalculator> distanceCalculatorProvider) {
        this.hostProvider = hostProvider;
        this.distanceCalculatorProvider = distanceCalculatorProvider;
    }

    /**
     * Static creation helper that passes both providers unchanged to the constructor.
     */
    public static NameFieldSplitterFactory create(
            Provider<NameFieldSplitter.NameParsingHost> hostProvider,
            Provider<EditDistanceCalculator> distanceCalculatorProvider) {
        return new NameFieldSplitterFactory(hostProvider, distanceCalculatorProvider);
    }

    public NameFieldSplitter createSplitter() {
        return new NameFieldSplitter(hostProvider.get(), distanceCalculatorProvider.get());
    }
}
