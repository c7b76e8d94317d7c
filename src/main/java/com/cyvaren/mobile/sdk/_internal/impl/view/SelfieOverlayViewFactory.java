package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.view.CaptureMessagesFrameView;
import com.cyvaren.mobile.sdk._internal.view.CircleAnimationView;
import com.cyvaren.mobile.sdk._internal.view.IOvalOverlayView;

import app.ui.aff;
import app.ui.ajn;

/**
 * Creates a new SelfieOverlayView on every get(). It constructs the view with the context, then
 * sets the oval overlay, messages frame and circle animation views through
 * SelfieOverlayViewMembersInjector.
 */
public final class SelfieOverlayViewFactory implements aff<SelfieOverlayView> {
  private final ajn<Context> contextProvider;

  private final ajn<IOvalOverlayView> ovalOverlayViewProvider;

  private final ajn<CaptureMessagesFrameView> captureMessagesFrameViewProvider;

  private final ajn<CircleAnimationView> circleAnimationViewProvider;

  public SelfieOverlayViewFactory(ajn<Context> contextProvider,
      ajn<IOvalOverlayView> ovalOverlayViewProvider,
      ajn<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      ajn<CircleAnimationView> circleAnimationViewProvider) {
    this.contextProvider = contextProvider;
    this.ovalOverlayViewProvider = ovalOverlayViewProvider;
    this.captureMessagesFrameViewProvider = captureMessagesFrameViewProvider;
    this.circleAnimationViewProvider = circleAnimationViewProvider;
  }

  @Override
  public SelfieOverlayView get() {
    return createSelfieOverlayView();
  }

  /**
   * Each provider is asked once per call. A field added to SelfieOverlayView needs a matching
   * setter call here, or this factory leaves it unset.
   */
  public SelfieOverlayView createSelfieOverlayView() {
    SelfieOverlayView instance = new SelfieOverlayView(contextProvider.get());
    SelfieOverlayViewMembersInjector.setOvalOverlayView(instance, ovalOverlayViewProvider.get());
    SelfieOverlayViewMembersInjector.setCaptureMessagesFrameView(instance, captureMessagesFrameViewProvider.get());
    SelfieOverlayViewMembersInjector.setCircleAnimationView(instance, circleAnimationViewProvider.get());
    return instance;
  }

  public static SelfieOverlayViewFactory create(ajn<Context> contextProvider,
      ajn<IOvalOverlayView> ovalOverlayViewProvider,
      ajn<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      ajn<CircleAnimationView> circleAnimationViewProvider) {
    return new SelfieOverlayViewFactory(contextProvider, ovalOverlayViewProvider, captureMessagesFrameViewProvider, circleAnimationViewProvider);
  }

  /**
   * Constructs from the context alone. None of the three child-view fields are set here.
   */
  public static SelfieOverlayView newSelfieOverlayView(Context context) {
    return new SelfieOverlayView(context);
  }
}
