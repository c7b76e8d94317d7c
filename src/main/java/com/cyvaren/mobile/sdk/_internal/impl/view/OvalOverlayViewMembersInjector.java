package com.cyvaren.mobile.sdk._internal.impl.view;

import com.cyvaren.mobile.sdk._internal.view.OverlayFrameListener;

import app.ui.afg;
import app.ui.ajn;

/**
 * Sets only frameListener on an existing OvalOverlayView, and asks frameListenerProvider again on
 * every call.
 */
public final class OvalOverlayViewMembersInjector implements afg<OvalOverlayView> {
  private final ajn<OverlayFrameListener> frameListenerProvider;

  public OvalOverlayViewMembersInjector(ajn<OverlayFrameListener> frameListenerProvider) {
    this.frameListenerProvider = frameListenerProvider;
  }

  public static afg<OvalOverlayView> create(
      ajn<OverlayFrameListener> frameListenerProvider) {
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
   * Direct field write, so frameListener must stay non-private. Call it before the view gets a
   * size, because the first size change reports the target rect to this listener.
   */
  public static void setFrameListener(OvalOverlayView instance, OverlayFrameListener frameListener) {
    instance.frameListener = frameListener;
  }
}
