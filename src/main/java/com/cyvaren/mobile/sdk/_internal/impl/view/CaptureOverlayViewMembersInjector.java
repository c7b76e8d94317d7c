/*
 * Injects six view fields into an already constructed CaptureOverlayView: injectMembers delegates
 * to injectFields, which asks each provider for a value and hands it to a static setter that
 * writes the field directly. CaptureOverlayViewFactory calls the same static setters, so both
 * paths share one set of assignments. Because the setters reach into the view's fields, those
 * fields cannot be private and this class must stay in the view's package.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import com.cyvaren.mobile.sdk._internal.view.CaptureMessagesFrameView;
import com.cyvaren.mobile.sdk._internal.view.CapturedImageView;
import com.cyvaren.mobile.sdk._internal.view.CircleAnimationView;
import com.cyvaren.mobile.sdk._internal.view.DebugView;
import com.cyvaren.mobile.sdk._internal.view.DocumentOverlayFrameView;
import com.cyvaren.mobile.sdk._internal.view.IProgressOverlayView;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CaptureOverlayViewMembersInjector implements MembersInjector<CaptureOverlayView> {
  /**
   * One provider per injected field; they are only stored here and are called on each injection.
   */
  private final Provider<DocumentOverlayFrameView> documentOverlayFrameViewProvider;

  private final Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider;

  private final Provider<CapturedImageView> capturedImageViewProvider;

  private final Provider<CircleAnimationView> circleAnimationViewProvider;

  private final Provider<IProgressOverlayView> progressOverlayViewProvider;

  private final Provider<DebugView> debugViewProvider;

  public CaptureOverlayViewMembersInjector(Provider<DocumentOverlayFrameView> documentOverlayFrameViewProvider,
      Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      Provider<CapturedImageView> capturedImageViewProvider,
      Provider<CircleAnimationView> circleAnimationViewProvider,
      Provider<IProgressOverlayView> progressOverlayViewProvider,
      Provider<DebugView> debugViewProvider) {
    this.documentOverlayFrameViewProvider = documentOverlayFrameViewProvider;
    this.captureMessagesFrameViewProvider = captureMessagesFrameViewProvider;
    this.capturedImageViewProvider = capturedImageViewProvider;
    this.circleAnimationViewProvider = circleAnimationViewProvider;
    this.progressOverlayViewProvider = progressOverlayViewProvider;
    this.debugViewProvider = debugViewProvider;
  }

  /**
   * Static creator with the constructor's arguments; it calls none of the providers yet.
   */
  public static MembersInjector<CaptureOverlayView> create(
      Provider<DocumentOverlayFrameView> documentOverlayFrameViewProvider,
      Provider<CaptureMessagesFrameView> captureMessagesFrameViewProvider,
      Provider<CapturedImageView> capturedImageViewProvider,
      Provider<CircleAnimationView> circleAnimationViewProvider,
      Provider<IProgressOverlayView> progressOverlayViewProvider,
      Provider<DebugView> debugViewProvider) {
    return new CaptureOverlayViewMembersInjector(documentOverlayFrameViewProvider, captureMessagesFrameViewProvider, capturedImageViewProvider, circleAnimationViewProvider, progressOverlayViewProvider, debugViewProvider);
  }

  @Override
  public void injectMembers(CaptureOverlayView instance) {
    injectFields(instance);
  }

  /**
   * Calls the providers in field order, document overlay frame first and debug view last; every
   * provider is asked again on each call, so injecting the same view twice overwrites all six
   * fields with whatever the providers return.
   */
  public void injectFields(CaptureOverlayView instance) {
    setDocumentOverlayFrameView(instance, documentOverlayFrameViewProvider.get());
    setCaptureMessagesFrameView(instance, captureMessagesFrameViewProvider.get());
    setCapturedImageView(instance, capturedImageViewProvider.get());
    setCircleAnimationView(instance, circleAnimationViewProvider.get());
    setProgressOverlayView(instance, progressOverlayViewProvider.get());
    setDebugView(instance, debugViewProvider.get());
  }

  /**
   * Assigns without any check, so a null from a provider is stored as is; the same holds for the
   * other five setters.
   */
  public static void setDocumentOverlayFrameView(CaptureOverlayView instance,
      DocumentOverlayFrameView documentOverlayFrameView) {
    instance._documentOverlayFrameView = documentOverlayFrameView;
  }

  public static void setCaptureMessagesFrameView(CaptureOverlayView instance,
      CaptureMessagesFrameView captureMessagesFrameView) {
    instance._captureMessagesFrameView = captureMessagesFrameView;
  }

  /**
   * Setters are public and static so the factory can call them without an injector instance.
   */
  public static void setCapturedImageView(CaptureOverlayView instance, CapturedImageView capturedImageView) {
    instance._capturedImageView = capturedImageView;
  }

  public static void setCircleAnimationView(CaptureOverlayView instance, CircleAnimationView circleAnimationView) {
    instance._circleAnimationView = circleAnimationView;
  }

  public static void setProgressOverlayView(CaptureOverlayView instance,
      IProgressOverlayView progressOverlayView) {
    // The field takes the interface type, so any IProgressOverlayView binding can fill it.
    instance._progressOverlayView = progressOverlayView;
  }

  public static void setDebugView(CaptureOverlayView instance, DebugView debugView) {
    instance._debugView = debugView;
  }
}
