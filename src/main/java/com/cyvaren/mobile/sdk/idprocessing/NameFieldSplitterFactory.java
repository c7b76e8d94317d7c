package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.EditDistanceCalculator;

import app.ui.aff;
import app.ui.ajn;

/**
 * Инкубатор для создания {@link NameFieldSplitter}.
 */
public final class NameFieldSplitterFactory implements aff<NameFieldSplitter> {
    private final ajn<NameFieldSplitter.NameParsingHost> hostProvider;
    private final ajn<EditDistanceCalculator> distanceCalculatorProvider;

    @Override
    public NameFieldSplitter get() {
        return createSplitter();
    }

    public NameFieldSplitterFactory(
            ajn<NameFieldSplitter.NameParsingHost> hostProvider,
            ajn<EditDistanceCalculator> distanceCalculatorProvider) {
        this.hostProvider = hostProvider;
        this.distanceCalculatorProvider = distanceCalculatorProvider;
    }

    public static NameFieldSplitterFactory create(
            ajn<NameFieldSplitter.NameParsingHost> hostProvider,
            ajn<EditDistanceCalculator> distanceCalculatorProvider) {
        return new NameFieldSplitterFactory(hostProvider, distanceCalculatorProvider);
    }

    /**
     * Each get() builds a new NameFieldSplitter from the host and distance calculator the
     * providers return at that moment. create() is a static shortcut for the constructor.
     */
    public NameFieldSplitter createSplitter() {
        return new NameFieldSplitter(hostProvider.get(), distanceCalculatorProvider.get());
    }
}
