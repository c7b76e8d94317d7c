/*
 * Dagger factory that builds a ScoringHostAdapter. The shared INSTANCE holds no state, and each
 * get() or createAdapter() call returns a new adapter.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import dagger.internal.Factory;

public final class ScoringHostAdapterFactory implements Factory<ScoringHostAdapter> {
    private static final ScoringHostAdapterFactory INSTANCE = new ScoringHostAdapterFactory();

    @Override
    public ScoringHostAdapter get() {
        return createAdapter();
    }

    public static ScoringHostAdapterFactory getInstance() {
        return INSTANCE;
    }

    public ScoringHostAdapter createAdapter() {
        return new ScoringHostAdapter();
    }
}
