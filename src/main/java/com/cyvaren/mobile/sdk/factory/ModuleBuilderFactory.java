/*
 * Hands out a new SdkModule.Builder on every get, through one shared factory instance.
 */
package com.cyvaren.mobile.sdk.factory;

import dagger.internal.Factory;

public final class ModuleBuilderFactory implements Factory<SdkModule.Builder> {
  /**
   * The factory holds no state, so one instance serves every create call.
   */
  private static final ModuleBuilderFactory INSTANCE = new ModuleBuilderFactory();

  @Override
  public SdkModule.Builder get() {
    return getBuilder();
  }

  public SdkModule.Builder getBuilder() {
    return new SdkModule.Builder();
  }

  public static ModuleBuilderFactory create() {
    return INSTANCE;
  }
}
