/*
 * Builds CaptureView instances for Dagger. Each get or provide call constructs a new view from the
 * context and preview surface through createView, then fills the session, overlay and toolbar
 * fields with the static setters of CaptureViewMembersInjector. Each of the five providers is
 * asked for a value once per build. The providers are only stored at construction, so nothing is
 * resolved until get runs.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import com.cyvaren.mobile.sdk._internal.capture.CaptureSession;
import com.cyvaren.mobile.sdk._internal.view.OverlayFrameListener;
import com.cyvaren.mobile.sdk._internal.view.PreviewSurface;
import com.cyvaren.mobile.sdk._internal.view.ToolbarView;

public final class CaptureViewFactory implements Factory<CaptureView> {
  private final Provider<Context> context;

  private final Provider<PreviewSurface> surface;

  private final Provider<CaptureSession> session;

  private final Provider<OverlayFrameListener> overlay;

  private final Provider<ToolbarView> toolbar;

  @Override
  public CaptureView get() {
    return provide();
  }

  public CaptureViewFactory(
      Provider<Context> context, Provider<PreviewSurface> surface, Provider<CaptureSession> session, Provider<OverlayFrameListener> overlay, Provider<ToolbarView> toolbar
      ) {
    this.context = context;
    this.surface = surface;
    this.session = session;
    this.overlay = overlay;
    this.toolbar = toolbar;
  }

  public CaptureView provide() {
    // The view must exist before the setters run, because they write fields of an existing
    // instance; providers are queried in order: context, surface, session, overlay, toolbar.
    CaptureView instance = createView(context.get(), surface.get());
    CaptureViewMembersInjector.setSession(instance, session.get());
    CaptureViewMembersInjector.setOverlay(instance, overlay.get());
    CaptureViewMembersInjector.setToolbar(instance, toolbar.get());
    return instance;
  }

  public static CaptureViewFactory newInstance(
      Provider<Context> context, Provider<PreviewSurface> surface, Provider<CaptureSession> session, Provider<OverlayFrameListener> overlay, Provider<ToolbarView> toolbar
      ) {
    return new CaptureViewFactory(context, surface, session, overlay, toolbar);
  }

  /**
   * Only context and surface go through the constructor; the other three dependencies arrive
   * afterwards as field writes.
   */
  public static CaptureView createView(Context context, PreviewSurface surface) {
    return new CaptureView(context, surface);
  }
}
