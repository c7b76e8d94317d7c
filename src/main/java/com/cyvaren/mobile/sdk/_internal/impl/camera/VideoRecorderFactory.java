/*
 * Dagger factory for VideoRecorder, built from a bus provider and a video resource provider. Each
 * call to get() or createVideoRecorder() asks both providers once and constructs a new
 * VideoRecorder. The factory keeps no instance, so scoping is left to the providers it was given.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class VideoRecorderFactory implements Factory<VideoRecorder> {
  private final Provider<IBus> busProvider;

  private final Provider<IVideoResourceProvider> videoResourceProvider;

  @Override public VideoRecorder get() {
    return createVideoRecorder();
  }

  public VideoRecorderFactory( Provider<IBus> busProvider,  Provider<IVideoResourceProvider> videoResourceProvider) {
    this.busProvider = busProvider;
    this.videoResourceProvider = videoResourceProvider;
  }

  public VideoRecorder createVideoRecorder() {
    return new VideoRecorder(busProvider.get(), videoResourceProvider.get());
  }

  public static VideoRecorderFactory create(Provider<IBus> busProvider, Provider<IVideoResourceProvider> videoResourceProvider) {
    return new VideoRecorderFactory(busProvider, videoResourceProvider);
  }
}
