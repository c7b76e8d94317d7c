/*
 * Builds a CaptureOverlayView for Dagger: it constructs the view from the provided context and
 * then fills its six view fields through the static setters of CaptureOverlayViewMembersInjector,
 * asking each provider once per get(). Field injection runs only after the constructor returns, so
 * the view's constructor cannot rely on any of these fields. newCaptureOverlayView offers
 * construction alone, with no fields set.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.view.CaptureMessagesFrameView;
import com.cyvaren.mobile.sdk._internal.view.CapturedImageView;
import com.cyvaren.mobile.sdk._internal.view.CircleAnimationView;
import com.cyvaren.mobile.sdk._internal.view.DebugView;
import com.cyvaren.mobile.sdk._internal.view.DocumentOverlayFrameView;
import com.cyvaren.mobile.sdk._internal.view.IProgressOverlayView;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CaptureOverlayViewFactory implements Factory<CaptureOverlayView> {
  /**
   * Supplies the context the view is constructed with; the other six providers feed field
   * injection.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DocumentOverlayFrameView> documentOverlayFrameViewProvider;

  private final Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider;

  private final Provider<CapturedImageView> capturedImageViewProvider;

  private final Provider<CircleAnimationView> circleAnimationViewProvider;

  private final Provider<IProgressOverlayView> progressOverlayViewProvider;

  private final Provider<DebugView> debugViewProvider;

  public CaptureOverlayViewFactory(Provider<Context> contextProvider,
      Provider<DocumentOverlayFrameView> documentOverlayFrameViewProvider,
      Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      Provider<CapturedImageView> capturedImageViewProvider,
      Provider<CircleAnimationView> circleAnimationViewProvider,
      Provider<IProgressOverlayView> progressOverlayViewProvider,
      Provider<DebugView> debugViewProvider) {
    this.contextProvider = contextProvider;
    this.documentOverlayFrameViewProvider = documentOverlayFrameViewProvider;
    this.captureMessagesFrameViewProvider = captureMessagesFrameViewProvider;
    this.capturedImageViewProvider = capturedImageViewProvider;
    this.circleAnimationViewProvider = circleAnimationViewProvider;
    this.progressOverlayViewProvider = progressOverlayViewProvider;
    this.debugViewProvider = debugViewProvider;
  }

  /**
   * Each call builds a new view; no instance is cached here.
   */
  @Override
  public CaptureOverlayView get() {
    return provideCaptureOverlayView();
  }

  public CaptureOverlayView provideCaptureOverlayView() {
    CaptureOverlayView instance = new CaptureOverlayView(contextProvider.get());
    // These calls match CaptureOverlayViewMembersInjector.injectFields one for one and in the same
    // order, so a field added to the view needs a setter call in both places.
    CaptureOverlayViewMembersInjector.setDocumentOverlayFrameView(instance, documentOverlayFrameViewProvider.get());
    CaptureOverlayViewMembersInjector.setCaptureMessagesFrameView(instance, captureMessagesFrameViewProvider.get());
    CaptureOverlayViewMembersInjector.setCapturedImageView(instance, capturedImageViewProvider.get());
    CaptureOverlayViewMembersInjector.setCircleAnimationView(instance, circleAnimationViewProvider.get());
    CaptureOverlayViewMembersInjector.setProgressOverlayView(instance, progressOverlayViewProvider.get());
    CaptureOverlayViewMembersInjector.setDebugView(instance, debugViewProvider.get());
    return instance;
  }

  /**
   * Static entry point with the constructor's arguments; it stores the providers and calls none of
   * them until get().
   */
  public static CaptureOverlayViewFactory create(Provider<Context> contextProvider,
      Provider<DocumentOverlayFrameView> documentOverlayFrameViewProvider,
      Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      Provider<CapturedImageView> capturedImageViewProvider,
      Provider<CircleAnimationView> circleAnimationViewProvider,
      Provider<IProgressOverlayView> progressOverlayViewProvider,
      Provider<DebugView> debugViewProvider) {
    return new CaptureOverlayViewFactory(contextProvider, documentOverlayFrameViewProvider, captureMessagesFrameViewProvider, capturedImageViewProvider, circleAnimationViewProvider, progressOverlayViewProvider, debugViewProvider);
  }

  /**
   * Returns a view with none of the six fields set; the caller must inject them, for example with
   * CaptureOverlayViewMembersInjector.
   */
  public static CaptureOverlayView newCaptureOverlayView(Context context) {
    return new CaptureOverlayView(context);
  }
}
