/*
 * Produces the DataFieldMerger binding as a Dagger Factory: on each get() it takes a
 * DataFieldMergerCustomization and a DataFieldMerger from two providers and returns whatever
 * module.resolveDataFieldMerger builds from the pair, rejecting null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.customization.DataFieldMergerCustomization;
import com.cyvaren.mobile.sdk.merge.DataFieldMerger;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class DataFieldMergerProviderFactory implements Factory<DataFieldMerger> {
    private final OnDeviceExtractionModule module;
    /**
     * Source of the customization, which is always the first argument to resolveDataFieldMerger.
     */
    private final Provider<DataFieldMergerCustomization> dependencyProvider;
    /**
     * Supplies the DataFieldMerger passed as the second argument; it is typed to the same
     * interface this factory produces.
     */
    private final Provider<DataFieldMerger> provider;

    public DataFieldMergerProviderFactory(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<DataFieldMergerCustomization> provider, Provider<DataFieldMerger> provider2) {
        this.module = OnDeviceExtractionModule;
        this.dependencyProvider = provider;
        this.provider = provider2;
    }

    @Override
    public DataFieldMerger get() {
        return provideDataFieldMerger();
    }

    public DataFieldMerger provideDataFieldMerger() {
        // Java evaluates arguments left to right, so the customization is fetched before the
        // merger. Both providers are queried on every call, whatever the module does with them. A
        // null result throws NullPointerException.
        return Preconditions.checkNotNull(this.module.resolveDataFieldMerger(this.dependencyProvider.get(), this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static DataFieldMergerProviderFactory create(OnDeviceExtractionModule OnDeviceExtractionModule, Provider<DataFieldMergerCustomization> provider, Provider<DataFieldMerger> provider2) {
        return new DataFieldMergerProviderFactory(OnDeviceExtractionModule, provider, provider2);
    }

    /**
     * Static equivalent that takes both values directly, with the same non-null rule on the
     * result.
     */
    public static DataFieldMerger proxyProvideDataFieldMerger(OnDeviceExtractionModule OnDeviceExtractionModule, DataFieldMergerCustomization customization, DataFieldMerger merger) {
        return Preconditions.checkNotNull(OnDeviceExtractionModule.resolveDataFieldMerger(customization, merger), "Cannot return null from a non-@Nullable @Provides method");
    }
}
