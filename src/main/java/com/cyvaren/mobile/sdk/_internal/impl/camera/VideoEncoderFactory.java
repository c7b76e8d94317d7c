/*
 * Dagger factory for VideoEncoder that holds providers for the bus and the video resource
 * provider. Each get() asks both providers and passes their results to a new VideoEncoder. No
 * instance is cached, so any sharing comes from the provider bindings.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoEncoderFactory implements Factory<VideoEncoder> {
  private final Provider<IBus> busProvider;

  private final Provider<IVideoResourceProvider> videoResourceProvider;

  @Override public VideoEncoder get() {
    return createVideoEncoder();
  }

  public VideoEncoderFactory( Provider<IBus> busProvider,  Provider<IVideoResourceProvider> videoResourceProvider) {
    this.busProvider = busProvider;
    this.videoResourceProvider = videoResourceProvider;
  }

  public VideoEncoder createVideoEncoder() {
    return new VideoEncoder(busProvider.get(), videoResourceProvider.get());
  }

  public static VideoEncoderFactory create(Provider<IBus> busProvider, Provider<IVideoResourceProvider> videoResourceProvider) {
    return new VideoEncoderFactory(busProvider, videoResourceProvider);
  }
}
