/*
 * Assigns the cacheProvider and nameParser fields of an existing LocalProjectProvider.
 * injectMembers pulls fresh values from the two stored Provider objects, while the static inject_
 * methods write a given value straight into a field. The factory calls these static methods right
 * after construction. The direct writes require both fields to be accessible from this class in
 * the same package.
 */
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.mobile.sdk.parsing.NameParser;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LocalProjectProvider_MembersInjector
    implements MembersInjector<LocalProjectProvider> {
  private final Provider<IBundleCacheProvider> cacheProvider;

  private final Provider<NameParser> nameParser;

  public LocalProjectProvider_MembersInjector(
      Provider<IBundleCacheProvider> cacheProvider, Provider<NameParser> nameParser) {
    this.cacheProvider = cacheProvider;
    this.nameParser = nameParser;
  }

  /**
   * Overwrites both fields on an instance that already exists, calling get() on each Provider field per
   * call. cacheProvider is set before nameParser.
   */
  @Override
  public void injectMembers(LocalProjectProvider instance) {
    inject_cacheProvider(instance, cacheProvider.get());
    inject_nameParser(instance, nameParser.get());
  }

  /**
   * Only stores the two Provider objects; neither is resolved until injectMembers runs.
   */
  public static MembersInjector<LocalProjectProvider> create(
      Provider<IBundleCacheProvider> cacheProvider, Provider<NameParser> nameParser) {
    return new LocalProjectProvider_MembersInjector(cacheProvider, nameParser);
  }

  /**
   * No check is made on the argument, so a null value is stored as is.
   */
  public static void inject_cacheProvider(
      LocalProjectProvider instance, IBundleCacheProvider cacheProvider) {
    instance.cacheProvider = cacheProvider;
  }

  public static void inject_nameParser(LocalProjectProvider instance, NameParser nameParser) {
    instance.nameParser = nameParser;
  }
}
