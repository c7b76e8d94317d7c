package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.view.CaptureMessagesFrameView;
import com.cyvaren.mobile.sdk._internal.view.CapturedImageView;
import com.cyvaren.mobile.sdk._internal.view.CircleAnimationView;
import com.cyvaren.mobile.sdk._internal.view.DebugView;
import com.cyvaren.mobile.sdk._internal.view.DocumentOverlayFrameView;
import com.cyvaren.mobile.sdk._internal.view.IProgressOverlayView;

import app.ui.aff;
import app.ui.ajn;

/**
 * Builds a CaptureOverlayView from a context and six child views. Each get() constructs a new
 * instance and asks every provider again.
 */
public final class CaptureOverlayViewFactory implements aff<CaptureOverlayView> {
  private final ajn<Context> contextProvider;

  private final ajn<DocumentOverlayFrameView> documentOverlayFrameViewProvider;

  private final ajn<CaptureMessagesFrameView> captureMessagesFrameViewProvider;

  private final ajn<CapturedImageView> capturedImageViewProvider;

  private final ajn<CircleAnimationView> circleAnimationViewProvider;

  private final ajn<IProgressOverlayView> progressOverlayViewProvider;

  private final ajn<DebugView> debugViewProvider;

  public CaptureOverlayViewFactory(ajn<Context> contextProvider,
      ajn<DocumentOverlayFrameView> documentOverlayFrameViewProvider,
      ajn<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      ajn<CapturedImageView> capturedImageViewProvider,
      ajn<CircleAnimationView> circleAnimationViewProvider,
      ajn<IProgressOverlayView> progressOverlayViewProvider,
      ajn<DebugView> debugViewProvider) {
    this.contextProvider = contextProvider;
    this.documentOverlayFrameViewProvider = documentOverlayFrameViewProvider;
    this.captureMessagesFrameViewProvider = captureMessagesFrameViewProvider;
    this.capturedImageViewProvider = capturedImageViewProvider;
    this.circleAnimationViewProvider = circleAnimationViewProvider;
    this.progressOverlayViewProvider = progressOverlayViewProvider;
    this.debugViewProvider = debugViewProvider;
  }

  @Override
  public CaptureOverlayView get() {
    return provideCaptureOverlayView();
  }

  /**
   * The view is constructed with the context first. Its six fields are then set through
   * CaptureOverlayViewMembersInjector's static setters, in the same order as injectFields there. A
   * field added to the view needs a matching setter call here, or this factory leaves it unset.
   */
  public CaptureOverlayView provideCaptureOverlayView() {
    CaptureOverlayView instance = new CaptureOverlayView(contextProvider.get());
    CaptureOverlayViewMembersInjector.setDocumentOverlayFrameView(instance, documentOverlayFrameViewProvider.get());
    CaptureOverlayViewMembersInjector.setCaptureMessagesFrameView(instance, captureMessagesFrameViewProvider.get());
    CaptureOverlayViewMembersInjector.setCapturedImageView(instance, capturedImageViewProvider.get());
    CaptureOverlayViewMembersInjector.setCircleAnimationView(instance, circleAnimationViewProvider.get());
    CaptureOverlayViewMembersInjector.setProgressOverlayView(instance, progressOverlayViewProvider.get());
    CaptureOverlayViewMembersInjector.setDebugView(instance, debugViewProvider.get());
    return instance;
  }

  /**
   * Static shorthand for the constructor; the argument order is the same.
   */
  public static CaptureOverlayViewFactory create(ajn<Context> contextProvider,
      ajn<DocumentOverlayFrameView> documentOverlayFrameViewProvider,
      ajn<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      ajn<CapturedImageView> capturedImageViewProvider,
      ajn<CircleAnimationView> circleAnimationViewProvider,
      ajn<IProgressOverlayView> progressOverlayViewProvider,
      ajn<DebugView> debugViewProvider) {
    return new CaptureOverlayViewFactory(contextProvider, documentOverlayFrameViewProvider, captureMessagesFrameViewProvider, capturedImageViewProvider, circleAnimationViewProvider, progressOverlayViewProvider, debugViewProvider);
  }

  /**
   * Constructs the view from the context alone. None of the six child-view fields are set here, so
   * whoever calls this has to set them.
   */
  public static CaptureOverlayView newCaptureOverlayView(Context context) {
    return new CaptureOverlayView(context);
  }
}
