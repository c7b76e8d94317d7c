/*
 * Builds a ComponentSet from seven IdExtractorEngine providers for Dagger. The providers are
 * stored by the constructor or by the static create method. Every call to get delegates to
 * buildComponents, which asks each provider for one engine and passes the seven results to the
 * ComponentSet constructor in field order, first through seventh.
 */
package com.cyvaren.mobile.sdk.factories;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk.extraction.IdExtractorEngine;

public final class ComponentSetFactory implements Factory<ComponentSet> {

    /**
     * Position matters: each provider's engine goes into the matching constructor argument of
     * ComponentSet, so swapping two providers swaps the engines they feed.
     */
    private final Provider<IdExtractorEngine> firstProvider;

    private final Provider<IdExtractorEngine> secondProvider;

    private final Provider<IdExtractorEngine> thirdProvider;

    private final Provider<IdExtractorEngine> fourthProvider;

    private final Provider<IdExtractorEngine> fifthProvider;

    private final Provider<IdExtractorEngine> sixthProvider;

    private final Provider<IdExtractorEngine> seventhProvider;

    @Override
    public ComponentSet get() {
        // Nothing is cached here: each get builds a new ComponentSet and calls every provider
        // again.
        return buildComponents();
    }

    public ComponentSetFactory(
            Provider<IdExtractorEngine> firstProvider,
            Provider<IdExtractorEngine> secondProvider,
            Provider<IdExtractorEngine> thirdProvider,
            Provider<IdExtractorEngine> fourthProvider,
            Provider<IdExtractorEngine> fifthProvider,
            Provider<IdExtractorEngine> sixthProvider,
            Provider<IdExtractorEngine> seventhProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
    }

    public ComponentSet buildComponents() {
        // Providers are called in order, first to seventh; if one throws, the later ones are not
        // called and no set is returned.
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
     * Gives the same result as calling the constructor directly with the same arguments.
     */
    public static ComponentSetFactory create(
            Provider<IdExtractorEngine> firstProvider,
            Provider<IdExtractorEngine> secondProvider,
            Provider<IdExtractorEngine> thirdProvider,
            Provider<IdExtractorEngine> fourthProvider,
            Provider<IdExtractorEngine> fifthProvider,
            Provider<IdExtractorEngine> sixthProvider,
            Provider<IdExtractorEngine> seventhProvider) {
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
