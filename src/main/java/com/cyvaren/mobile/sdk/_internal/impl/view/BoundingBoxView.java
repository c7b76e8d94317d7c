/*
 * Draws a fading green outline of the quadrilateral from the latest detected image, scaled from
 * that image's pixel size to this view's size. onImageEvent stores the tetragon, the source size
 * and a timestamp, and a main-looper handler invalidates the view every 100 ms so onDraw can work
 * out the alpha from the elapsed time. onLayout supplies the view size that onDraw divides by the
 * source size.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageDetectedEvent;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class BoundingBoxView extends View {
  @Inject
  IBus _bus;
  private int sourceWidth = 0;
  private int sourceHeight = 0;
  private int top = 0;
  private int left = 0;
  private int right = 0;
  private int bottom = 0;
  /**
   * View size from onLayout; together with the source size it gives the scale, e.g. a 1080x1920
   * view over a 720x1280 image scales by 1.5 on both axes.
   */
  private int _width = 0;
  private int _height = 0;
  private final Paint outlinePaint;
  private BoundingTetragon tetragon;
  /**
   * Wall-clock time of the last detection; it stays 0 until the first event, so onDraw returns
   * early until then because the elapsed time is far above 1000 ms.
   */
  private long detectionTimeMillis;
  private final Handler handler;
  private Runnable redrawRunnable;

  public BoundingBoxView(Context context) {
    this(context, null);
  }

  public BoundingBoxView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BoundingBoxView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // In a layout editor no paint or handler is made and no redraw loop runs.
    if (!isInEditMode()) {
      outlinePaint = new Paint();
      outlinePaint.setStrokeWidth(2);
      outlinePaint.setColor(Color.GREEN);
      outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

      // Uses a main-looper handler so that invalidate() runs on the UI thread whichever thread
      // posts. The repeating runnable keeps itself going while the view is attached.
      handler = new Handler(context.getMainLooper());
      // Redraw every 100 ms so the outline can fade out
      redrawRunnable = new Runnable() {
        @Override
        public void run() {
          invalidate();
          handler.postDelayed(this, 100);
        }
      };
      // Starts the loop at once; onAttachedToWindow removes and reposts it, so only one copy stays
      // queued.
      handler.post(redrawRunnable);
      setWillNotDraw(false);
    } else {
      outlinePaint = null;
      handler = null;
    }
  }

  @Subscribe
  public void onImageEvent(ImageDetectedEvent event) {
    tetragon = event.boundingTetragon;
    sourceWidth = event.image.getWidth();
    sourceHeight = event.image.getHeight();

    detectionTimeMillis = System.currentTimeMillis();

    // Redraws at once rather than waiting for the next 100 ms tick, again through the main-looper
    // handler.
    handler.post(new Runnable() {
      @Override
      public void run() {
        invalidate();
      }
    });
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    this.top = top;
    this.left = left;
    this.right = right;
    this.bottom = bottom;

    _width = Math.abs(right - left);
    _height = Math.abs(this.bottom - this.top);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (handler != null) {
      // Removing first keeps a re-attach from queuing a second copy of the loop beside the one
      // posted in the constructor.
      handler.removeCallbacks(redrawRunnable);
      handler.post(redrawRunnable);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (handler != null) {
      handler.removeCallbacks(redrawRunnable);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    this.bringToFront();

    // Full opacity for 200 ms after detection, then fade out until 1 s
    long delta = System.currentTimeMillis() - detectionTimeMillis;
    if (delta > 1000)
      return;
    // Alpha stays 1 up to 200 ms and then falls linearly; at 600 ms it is (1000 - 600) / 1000 =
    // 0.4, which gives an alpha byte of 102.
    float alpha = delta > 200 ? (1000 - delta) / 1000f : 1;

    if (alpha <= 0 || tetragon == null)
      return;

    outlinePaint.setColor(Color.argb((int) (alpha * 255), 0, 255, 0));

    // Saving and restoring keeps the scale from affecting anything drawn later on this canvas.
    canvas.save();
    canvas.scale(_width / (float) sourceWidth, _height / (float) sourceHeight);
    float x1 = tetragon.getBottomLeft().x;
    float y1 = tetragon.getBottomLeft().y;
    float x2 = tetragon.getTopLeft().x;
    float y2 = tetragon.getTopLeft().y;
    float x3 = tetragon.getTopRight().x;
    float y3 = tetragon.getTopRight().y;
    float x4 = tetragon.getBottomRight().x;
    float y4 = tetragon.getBottomRight().y;

    // The four segments join bottom-left, top-left, top-right, bottom-right and back to
    // bottom-left, closing the outline in source-image coordinates.
    canvas.drawLine(x1, y1, x2, y2, outlinePaint);
    canvas.drawLine(x2, y2, x3, y3, outlinePaint);
    canvas.drawLine(x3, y3, x4, y4, outlinePaint);
    canvas.drawLine(x4, y4, x1, y1, outlinePaint); 

    canvas.restore();
  }
}
