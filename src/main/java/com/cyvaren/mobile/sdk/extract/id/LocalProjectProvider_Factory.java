/*
 * Builds LocalProjectProvider instances. The context goes through the constructor, and the cache
 * provider and name parser are then written into the new instance's fields by the members
 * injector's static setters. The constructor and create only store the three Provider objects, and
 * nothing is resolved from them until get() runs.
 */
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk.parsing.NameParser;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LocalProjectProvider_Factory implements Factory<LocalProjectProvider> {
  private final Provider<Context> context;

  private final Provider<IBundleCacheProvider> cacheProvider;

  private final Provider<NameParser> nameParser;

  public LocalProjectProvider_Factory(
      Provider<Context> context,
      Provider<IBundleCacheProvider> cacheProvider,
      Provider<NameParser> nameParser) {
    this.context = context;
    this.cacheProvider = cacheProvider;
    this.nameParser = nameParser;
  }

  /**
   * Builds a new LocalProjectProvider on every call and calls get() on each Provider field again each
   * time.
   */
  @Override
  public LocalProjectProvider get() {
    // Only the context is passed to the constructor, so the constructor runs before either field
    // is set and sees both still unassigned.
    LocalProjectProvider instance = newLocalProjectProvider(context.get());
    LocalProjectProvider_MembersInjector.inject_cacheProvider(instance, cacheProvider.get());
    LocalProjectProvider_MembersInjector.inject_nameParser(instance, nameParser.get());
    return instance;
  }

  public static LocalProjectProvider_Factory create(
      Provider<Context> context,
      Provider<IBundleCacheProvider> cacheProvider,
      Provider<NameParser> nameParser) {
    return new LocalProjectProvider_Factory(context, cacheProvider, nameParser);
  }

  /**
   * Builds an instance with the context alone, so neither injected field is set on the result.
   */
  public static LocalProjectProvider newLocalProjectProvider(Context context) {
    return new LocalProjectProvider(context);
  }
}
