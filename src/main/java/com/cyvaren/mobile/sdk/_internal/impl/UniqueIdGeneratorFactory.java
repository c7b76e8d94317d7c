/*
 * Dagger factory whose get returns a new UniqueIdGenerator on every call. Because the generator
 * needs no dependencies, create always hands back one shared factory instance.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import dagger.internal.Factory;

public final class UniqueIdGeneratorFactory implements Factory<UniqueIdGenerator> {
  private static final UniqueIdGeneratorFactory INSTANCE = new UniqueIdGeneratorFactory();

  @Override
  public UniqueIdGenerator get() {
    return createInstance();
  }

  public UniqueIdGenerator createInstance() {
    return new UniqueIdGenerator();
  }

  public static UniqueIdGeneratorFactory create() {
    return INSTANCE;
  }
}
