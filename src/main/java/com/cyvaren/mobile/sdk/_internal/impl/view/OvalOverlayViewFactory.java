/*
 * Dagger factory that builds an OvalOverlayView from the provided context and then sets its frame
 * listener through OvalOverlayViewMembersInjector, making a new view on each get().
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.view.OverlayFrameListener;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OvalOverlayViewFactory implements Factory<OvalOverlayView> {
  private final Provider<Context> contextProvider;

  private final Provider<OverlayFrameListener> frameListenerProvider;

  public OvalOverlayViewFactory(Provider<Context> contextProvider,
      Provider<OverlayFrameListener> frameListenerProvider) {
    this.contextProvider = contextProvider;
    this.frameListenerProvider = frameListenerProvider;
  }

  @Override
  public OvalOverlayView get() {
    return createOvalOverlayView();
  }

  public OvalOverlayView createOvalOverlayView() {
    OvalOverlayView instance = new OvalOverlayView(contextProvider.get());
    // Set right after construction and before the view is laid out, since computeGuidanceRect
    // reports to this listener once a size is known.
    OvalOverlayViewMembersInjector.setFrameListener(instance, frameListenerProvider.get());
    return instance;
  }

  public static OvalOverlayViewFactory create(Provider<Context> contextProvider,
      Provider<OverlayFrameListener> frameListenerProvider) {
    return new OvalOverlayViewFactory(contextProvider, frameListenerProvider);
  }

  /**
   * Leaves frameListener unset; the caller must set it before the view is laid out.
   */
  public static OvalOverlayView newOvalOverlayView(Context context) {
    return new OvalOverlayView(context);
  }
}
