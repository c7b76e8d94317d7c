package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;

import com.cyvaren.mobile.sdk.parsing.NameParser;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import app.ui.aff;
import app.ui.ajn;

public final class LocalProjectProvider_Factory implements aff<LocalProjectProvider> {
  private final ajn<Context> context;

  private final ajn<IBundleCacheProvider> cacheProvider;

  private final ajn<NameParser> nameParser;

  public LocalProjectProvider_Factory(
      ajn<Context> context,
      ajn<IBundleCacheProvider> cacheProvider,
      ajn<NameParser> nameParser) {
    this.context = context;
    this.cacheProvider = cacheProvider;
    this.nameParser = nameParser;
  }

  /**
   * Builds a new LocalProjectProvider on every call and calls get() on each ajn field again each
   * time.
   */
  @Override
  public LocalProjectProvider get() {
    // Only the context reaches the constructor. cacheProvider and nameParser are assigned
    // afterwards, so the constructor must not depend on them.
    LocalProjectProvider instance = newLocalProjectProvider(context.get());
    LocalProjectProvider_MembersInjector.inject_cacheProvider(instance, cacheProvider.get());
    LocalProjectProvider_MembersInjector.inject_nameParser(instance, nameParser.get());
    return instance;
  }

  public static LocalProjectProvider_Factory create(
      ajn<Context> context,
      ajn<IBundleCacheProvider> cacheProvider,
      ajn<NameParser> nameParser) {
    return new LocalProjectProvider_Factory(context, cacheProvider, nameParser);
  }

  /**
   * This path only calls the constructor and skips field injection.
   */
  public static LocalProjectProvider newLocalProjectProvider(Context context) {
    return new LocalProjectProvider(context);
  }
}
