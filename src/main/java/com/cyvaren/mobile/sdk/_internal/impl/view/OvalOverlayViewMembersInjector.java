/*
 * Sets the frame listener on an existing OvalOverlayView; injectMembers and injectFrameListener
 * both take one value from the provider and write it through the static setter, which the factory
 * also calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import com.cyvaren.mobile.sdk._internal.view.OverlayFrameListener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OvalOverlayViewMembersInjector implements MembersInjector<OvalOverlayView> {
  private final Provider<OverlayFrameListener> frameListenerProvider;

  public OvalOverlayViewMembersInjector(Provider<OverlayFrameListener> frameListenerProvider) {
    this.frameListenerProvider = frameListenerProvider;
  }

  public static MembersInjector<OvalOverlayView> create(
      Provider<OverlayFrameListener> frameListenerProvider) {
    return new OvalOverlayViewMembersInjector(frameListenerProvider);
  }

  @Override
  public void injectMembers(OvalOverlayView instance) {
    injectFrameListener(instance);
  }

  public void injectFrameListener(OvalOverlayView instance) {
    setFrameListener(instance, frameListenerProvider.get());
  }

  /**
   * Writes the field directly, so it must stay non-private and this class must stay in
   * OvalOverlayView's package; a later call replaces the listener.
   */
  public static void setFrameListener(OvalOverlayView instance, OverlayFrameListener frameListener) {
    instance.frameListener = frameListener;
  }
}
