/*
 * Sets the session, overlay and toolbar fields of a CaptureView that is already constructed.
 * injectMembers hands the instance to injectCaptureView, which takes one value from each provider
 * and passes it to the static setters. CaptureViewFactory calls the same setters with its own
 * providers, so both paths write the same three fields.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk._internal.capture.CaptureSession;
import com.cyvaren.mobile.sdk._internal.view.OverlayFrameListener;
import com.cyvaren.mobile.sdk._internal.view.ToolbarView;

public final class CaptureViewMembersInjector implements MembersInjector<CaptureView> {
  private final Provider<CaptureSession> session;

  private final Provider<OverlayFrameListener> overlay;

  private final Provider<ToolbarView> toolbar;

  public CaptureViewMembersInjector(
      Provider<CaptureSession> session, Provider<OverlayFrameListener> overlay, Provider<ToolbarView> toolbar) {
    this.session = session;
    this.overlay = overlay;
    this.toolbar = toolbar;
  }

  @Override
  public void injectMembers(CaptureView instance) {
    injectCaptureView(instance);
  }

  public static MembersInjector<CaptureView> create(
      Provider<CaptureSession> session, Provider<OverlayFrameListener> overlay, Provider<ToolbarView> toolbar) {
    return new CaptureViewMembersInjector(session, overlay, toolbar);
  }

  /**
   * Values are fetched again on every call, so injecting the same view twice can replace its
   * fields with different objects when a provider returns new ones.
   */
  public void injectCaptureView(CaptureView instance) {
    setSession(instance, session.get());
    setOverlay(instance, overlay.get());
    setToolbar(instance, toolbar.get());
  }

  /**
   * Assigns the field directly with no null check, so a null from the provider is stored as is.
   */
  public static void setSession(CaptureView instance, CaptureSession sesion) {
    instance.session = sesion;
  }

  public static void setOverlay(CaptureView instance, OverlayFrameListener overlay) {
    instance.overlay = overlay;
  }

  public static void setToolbar(CaptureView instance, ToolbarView toolbar) {
    instance.toolbar = toolbar;
  }
}
