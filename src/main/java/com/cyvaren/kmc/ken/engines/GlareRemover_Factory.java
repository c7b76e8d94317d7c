/*
 * Dagger-style factory that builds a new GlareRemover from the injected Context on every get call,
 * so each instance gets its own native remover.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GlareRemover_Factory implements Factory<GlareRemover> {
  private final Provider<Context> context;

  public GlareRemover_Factory(Provider<Context> context) {
    this.context = context;
  }

  @Override
  public GlareRemover get() {
    return new GlareRemover(context.get());
  }

  public static GlareRemover_Factory create(Provider<Context> context) {
    return new GlareRemover_Factory(context);
  }
}
