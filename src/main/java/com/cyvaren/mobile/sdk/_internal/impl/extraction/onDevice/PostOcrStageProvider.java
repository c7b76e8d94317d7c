/*
 * Supplies an IdExtractorEngine from the module's createPostOcrStage, using an IdProfileResolver.
 * get() forwards to provide(), which reads handlerProvider on every call, while the static proxy
 * takes the resolver directly. Both routes reject a null result with NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.bindings.IdProfileResolver;
import com.cyvaren.mobile.sdk.engine.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class PostOcrStageProvider implements Factory<IdExtractorEngine> {
    private final OnDeviceExtractionModule module;
    private final Provider<IdProfileResolver> handlerProvider;

    public PostOcrStageProvider(OnDeviceExtractionModule module, Provider<IdProfileResolver> handlerProvider) {
        this.module = module;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public IdExtractorEngine get() {
        return provide();
    }

    public IdExtractorEngine provide() {
        // The resolver is fetched on each call and not kept, so the engine is built from whatever
        // handlerProvider returns at that moment.
        return Preconditions.checkNotNull(module.createPostOcrStage(this.handlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PostOcrStageProvider create(OnDeviceExtractionModule module, Provider<IdProfileResolver> handlerProvider) {
        return new PostOcrStageProvider(module, handlerProvider);
    }

    /**
     * Lets a caller supply its own module instance and resolver without any Provider.
     */
    public static IdExtractorEngine proxyCreatePostOcrStage(OnDeviceExtractionModule instance, IdProfileResolver idProfileResolver) {
        return Preconditions.checkNotNull(instance.createPostOcrStage(idProfileResolver), "Cannot return null from a non-@Nullable @Provides method");
    }
}
