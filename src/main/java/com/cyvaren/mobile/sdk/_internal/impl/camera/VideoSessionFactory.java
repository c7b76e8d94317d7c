/*
 * Dagger factory that builds a new VideoSession from the Context its provider returns, once for
 * each get() call, with nothing cached between calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creation factory for {@link VideoSession}.
 */
public final class VideoSessionFactory implements Factory<VideoSession> {
  private final Provider<Context> contextProvider;

  @Override public VideoSession get() {
    return createVideoSession();
  }

  public VideoSessionFactory( Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Creates a new {@link VideoSession}.
   */
  public VideoSession createVideoSession() {
    return new VideoSession(contextProvider.get());
  }

  public static VideoSessionFactory create(Provider<Context> contextProvider) {
    return new VideoSessionFactory(contextProvider);
  }
}
