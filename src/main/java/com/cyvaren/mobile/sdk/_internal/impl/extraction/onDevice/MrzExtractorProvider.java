/*
 * Supplies an MrzExtractor from the module's no-argument createMrzExtractor, so the instance holds
 * only the module and has no Provider inputs. get() and the static proxy both call the module and
 * throw NullPointerException when it returns null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.quickextractor.MrzExtractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MrzExtractorProvider implements Factory<MrzExtractor> {
    private final OnDeviceExtractionModule module;

    public MrzExtractorProvider(OnDeviceExtractionModule module) {
        this.module = module;
    }

    @Override
    public MrzExtractor get() {
        return provide();
    }

    public MrzExtractor provide() {
        // Nothing is cached here, so each call runs createMrzExtractor again.
        return Preconditions.checkNotNull(module.createMrzExtractor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MrzExtractorProvider create(OnDeviceExtractionModule module) {
        return new MrzExtractorProvider(module);
    }

    public static MrzExtractor proxyCreateMrzExtractor(OnDeviceExtractionModule instance) {
        return Preconditions.checkNotNull(instance.createMrzExtractor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
