/*
 * Builds a SelfieOverlayView for Dagger: it constructs the view from the provided context, then
 * sets its oval overlay, capture messages frame and circle animation fields through the static
 * setters of SelfieOverlayViewMembersInjector. Each get() builds a new view and asks each of the
 * four providers once. The fields are set only after the constructor returns, so the view's
 * constructor cannot use them.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.view.CaptureMessagesFrameView;
import com.cyvaren.mobile.sdk._internal.view.CircleAnimationView;
import com.cyvaren.mobile.sdk._internal.view.IOvalOverlayView;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SelfieOverlayViewFactory implements Factory<SelfieOverlayView> {
  private final Provider<Context> contextProvider;

  /**
   * Typed by interface, so whichever IOvalOverlayView the graph binds ends up in the view.
   */
  private final Provider<IOvalOverlayView> ovalOverlayViewProvider;

  private final Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider;

  private final Provider<CircleAnimationView> circleAnimationViewProvider;

  public SelfieOverlayViewFactory(Provider<Context> contextProvider,
      Provider<IOvalOverlayView> ovalOverlayViewProvider,
      Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      Provider<CircleAnimationView> circleAnimationViewProvider) {
    this.contextProvider = contextProvider;
    this.ovalOverlayViewProvider = ovalOverlayViewProvider;
    this.captureMessagesFrameViewProvider = captureMessagesFrameViewProvider;
    this.circleAnimationViewProvider = circleAnimationViewProvider;
  }

  @Override
  public SelfieOverlayView get() {
    return createSelfieOverlayView();
  }

  public SelfieOverlayView createSelfieOverlayView() {
    SelfieOverlayView instance = new SelfieOverlayView(contextProvider.get());
    SelfieOverlayViewMembersInjector.setOvalOverlayView(instance, ovalOverlayViewProvider.get());
    SelfieOverlayViewMembersInjector.setCaptureMessagesFrameView(instance, captureMessagesFrameViewProvider.get());
    SelfieOverlayViewMembersInjector.setCircleAnimationView(instance, circleAnimationViewProvider.get());
    return instance;
  }

  public static SelfieOverlayViewFactory create(Provider<Context> contextProvider,
      Provider<IOvalOverlayView> ovalOverlayViewProvider,
      Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      Provider<CircleAnimationView> circleAnimationViewProvider) {
    // Stores the providers without calling them; nothing is built until get().
    return new SelfieOverlayViewFactory(contextProvider, ovalOverlayViewProvider, captureMessagesFrameViewProvider, circleAnimationViewProvider);
  }

  /**
   * Returns a view with none of the three fields set, leaving injection to the caller.
   */
  public static SelfieOverlayView newSelfieOverlayView(Context context) {
    return new SelfieOverlayView(context);
  }
}
