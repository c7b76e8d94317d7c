/*
 * Creates an IdExtractorEngine by feeding an IdExtractionSource and an IdBindings, each taken from
 * its own provider, into OnDeviceExtractionModule.createIdExtractorEngine, and rejects a null
 * result. The static provide makes the same module call with values the caller already has.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource;
import com.cyvaren.mobile.sdk.bindings.IdBindings;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class IdExtractorEngineFactory implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<IdExtractionSource> idExtractionSourceProvider;
    private final Provider<IdBindings> idBindingsProvider;

    public IdExtractorEngineFactory(OnDeviceExtractionModule module, Provider<IdExtractionSource> idExtractionSourceProvider, Provider<IdBindings> idBindingsProvider) {
        this.module = module;
        this.idExtractionSourceProvider = idExtractionSourceProvider;
        this.idBindingsProvider = idBindingsProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // The source provider is queried before the bindings provider because Java evaluates
        // arguments left to right. Both are queried again on every call, and a null engine from
        // the module raises a NullPointerException with this message.
        return Preconditions.checkNotNull(this.module.createIdExtractorEngine(this.idExtractionSourceProvider.get(), this.idBindingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IdExtractorEngineFactory create(OnDeviceExtractionModule module, Provider<IdExtractionSource> idExtractionSourceProvider, Provider<IdBindings> idBindingsProvider) {
        return new IdExtractorEngineFactory(module, idExtractionSourceProvider, idBindingsProvider);
    }

    /**
     * Touches no provider, so it works with a module and dependencies built by hand.
     */
    public static IdExtractorEngine provide(OnDeviceExtractionModule instance, IdExtractionSource idExtractionSource, IdBindings idBindings) {
        return Preconditions.checkNotNull(instance.createIdExtractorEngine(idExtractionSource, idBindings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
