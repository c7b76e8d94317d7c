package com.cyvaren.mobile.sdk.factories;

import app.ui.aff;
import app.ui.ajn;

import com.cyvaren.mobile.sdk.extraction.IdExtractorEngine;

public final class ComponentSetFactory implements aff<ComponentSet> {

    private final ajn<IdExtractorEngine> firstProvider;

    private final ajn<IdExtractorEngine> secondProvider;

    private final ajn<IdExtractorEngine> thirdProvider;

    private final ajn<IdExtractorEngine> fourthProvider;

    private final ajn<IdExtractorEngine> fifthProvider;

    private final ajn<IdExtractorEngine> sixthProvider;

    private final ajn<IdExtractorEngine> seventhProvider;

    /**
     * Returns a new ComponentSet on each call; nothing is cached here.
     */
    @Override
    public Object get() {
        return buildComponents();
    }

    /**
     * Providers are passed on to ComponentSet in this same order, so swapping two arguments swaps
     * their positions in the set.
     */
    public ComponentSetFactory(
            ajn<IdExtractorEngine> firstProvider,
            ajn<IdExtractorEngine> secondProvider,
            ajn<IdExtractorEngine> thirdProvider,
            ajn<IdExtractorEngine> fourthProvider,
            ajn<IdExtractorEngine> fifthProvider,
            ajn<IdExtractorEngine> sixthProvider,
            ajn<IdExtractorEngine> seventhProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
    }

    /**
     * Calls get() on each provider once, first to seventh, before constructing; a provider that
     * throws stops the build.
     */
    public ComponentSet buildComponents() {
        return new ComponentSet(
                firstProvider.get(),
                secondProvider.get(),
                thirdProvider.get(),
                fourthProvider.get(),
                fifthProvider.get(),
                sixthProvider.get(),
                seventhProvider.get())
        ;
    }

    /**
     * Equivalent to calling the constructor with the same seven providers.
     */
    public static ComponentSetFactory create(
            ajn<IdExtractorEngine> firstProvider,
            ajn<IdExtractorEngine> secondProvider,
            ajn<IdExtractorEngine> thirdProvider,
            ajn<IdExtractorEngine> fourthProvider,
            ajn<IdExtractorEngine> fifthProvider,
            ajn<IdExtractorEngine> sixthProvider,
            ajn<IdExtractorEngine> seventhProvider) {
        return new ComponentSetFactory(
                firstProvider,
                secondProvider,
                thirdProvider,
                fourthProvider,
                fifthProvider,
                sixthProvider,
                seventhProvider);
    }
}
