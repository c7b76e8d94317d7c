/*
 * Shows the radar or AR overlay on a surface drawn by a background RenderThread and turns touches
 * into button actions, point selection or refresh. The thread is built in the constructor, started
 * in surfaceCreated, and stopped by clearing its running flag and joining it in pause and
 * surfaceDestroyed. Each frame clears the surface, draws the selector, then either the point
 * markers or, in AR mode, the compass with the selected marker, then the left button bar. The
 * thread records the mode in arEnabled, which the touch code reads to choose how to handle a tap,
 * and both threads share the pressed-button state under the thread's lock. It also counts frames
 * per second and calls controller.activate once after five slow seconds in a row when labels are
 * shown.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import app.ui.ActionListener.Action;

public final class RadarView extends SurfaceView implements SurfaceHolder.Callback {
    private final ArViewController controller;

    /**
     * Presses held at least this long count as long; a tap released sooner is short.
     */
    private final int longPressMs = 750;
    private final int tapSlop;

    private int currentX = 0;
    private int currentY = 0;
    private int downX = 0;
    private int downY = 0;
    /**
     * Written by the render thread each frame and read by onTouchEvent to choose between HUD
     * handling and point handling.
     */
    private boolean arEnabled = false;
    /**
     * Reset on each down, so a long press selects and vibrates at most once per gesture even
     * though move events keep arriving.
     */
    private boolean hapticFired = false;
    private boolean buttonFired = false;
    private final RadarHost host;
    private ArrayList<? extends PointOfInterest> allPois;
    private ArrayList<? extends PointOfInterest> sortedPois;
    private RenderThread renderThread;

    public RadarView(RadarHost host, ArViewController controller) {
        super(host.getActivity());
        this.controller = controller;
        this.host = host;
        // A gesture counts as a tap only while it moved less than this on both axes; at density 2
        // that is 100 px.
        this.tapSlop = (int) (50 * controller.density);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        // A translucent format lets what lies beneath show through the pixels each frame clears.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
        renderThread = new RenderThread(holder, host);

        setFocusable(true); // make sure we get key events
    }

    /**
     * Pauses the animation.
     */
    public void pause() {
        // Asks the loop to end after its current frame, then retries join after each interruption,
        // so pause returns only once the thread has finished.
        renderThread.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again....
                ViewUtils.imageAsset.error("Unable to pause AR in thread");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread cannot be started twice, so one that already ended after pause or
        // surfaceDestroyed is replaced by a new one.
        if (renderThread.getState() == Thread.State.TERMINATED) {
            renderThread = new RenderThread(holder, host);
        }
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        renderThread.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again....
                ViewUtils.imageAsset.error("Unable to pause AR in surface");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) e.getX();
            downY = (int) e.getY();
            hapticFired = false;
            buttonFired = false;
            // Only presses in the left bar, twice the icon width, highlight a button; it is cut
            // into quarters of the screen height, the same bounds onButtonTap uses to fire.
            if (downX < renderThread.iconWidth << 1) {
                if (downY < renderThread.quarterHeight) {
                    renderThread.setPressedButton(Action.BACK);
                } else if (downY < renderThread.halfHeight) {
                    renderThread.setPressedButton(Action.UNLOCK);
                } else if (downY < renderThread.threeQuarterHeight) {
                    renderThread.setPressedButton(Action.LOCK);
                } else {
                    renderThread.setPressedButton(Action.SETTINGS);
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // Lifting always clears the highlight; an action runs only if the finger stayed within
            // tapSlop.
            renderThread.setPressedButton(Action.NONE);
            currentX = (int) e.getX();
            currentY = (int) e.getY();
            if (Math.abs(currentX - downX) < tapSlop && Math.abs(currentY - downY) < tapSlop) {
                long heldMs = (e.getEventTime() - e.getDownTime());
                // A release 400 ms after the down near its start is a short tap; one after 900 ms
                // takes the long path.
                if (heldMs < longPressMs) {
                    if (arEnabled) {
                        return onHudTap(currentX, currentY);
                    }
                    return onShortTap(currentX, currentY);
                }
                if (arEnabled) {
                    return onDragTap(currentX, currentY);
                }
                return onLongTap(currentX, currentY);
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            currentX = (int) e.getX();
            currentY = (int) e.getY();
            // While the finger rests past 750 ms, every move repeats the long-press handling;
            // fireButtonOnce and hapticFired keep it from acting more than once.
            if (Math.abs(currentX - downX) < tapSlop && Math.abs(currentY - downY) < tapSlop) {
                long heldMs = (e.getEventTime() - e.getDownTime());
                if (heldMs > longPressMs) {
                    if (arEnabled) {
                        return onDragTap(currentX, currentY);
                    }
                    return onLongTap(currentX, currentY);
                }
            }
        }
        return true;
    }

    /**
     * A short tap tries the buttons first, then reports the first point marker under it.
     */
    private boolean onShortTap(int x, int y) {
        // select an item to show
        if(onButtonTap(x, y)) {
            return true;
        }
        sortedPois = NearbyPlaces.Companion.getSortedPlaces();
        hitTestPoints(x, y, false);
        return true;
    }

    private boolean onLongTap(int x, int y) {
        if(fireButtonOnce(x, y)) {
            return true;
        }
        hitTestPoints(x, y, true);
        return true;
    }

    /**
     * Fires the button under the point at most once per gesture; true once a button has fired in it.
     */
    private boolean fireButtonOnce(int x, int y) {
        if (!buttonFired) {
            buttonFired = onButtonTap(x, y);
        }
        return buttonFired;
    }

    /**
     * Walks the places in sorted order and stops at the first displayable one whose marker box,
     * edges included, holds the point, so earlier places win where markers overlap. A long tap
     * selects it and vibrates once per gesture; a short tap reports it to the listener. Returns
     * false when nothing is hit.
     */
    private boolean hitTestPoints(int x, int y, boolean longTap) {
        sortedPois = NearbyPlaces.Companion.getSortedPlaces();
        for (PointOfInterest pp : sortedPois) {
            if (!pp.isDisplayable) {
                continue;
            }
            if ((x >= pp.displayer.posX) && (x <= (pp.displayer.posX + pp.displayer.width))
                    && (y >= pp.displayer.posY) && (y <= (pp.displayer.posY + pp.displayer.height))) {
                if (longTap) {
                    if (!hapticFired) {
                        hapticFired = true;
                        controller.select(pp);
                        // vibrate to let the user know
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                } else {
                    controller.listener.onItemChanged(pp);
                }
                return true;
            }
        }
        return false;
    }

    private boolean onHudTap(int x, int y) {
        if(onButtonTap(x, y)) {
            return true;
        }
        // The hit box lies right of the compass on the HUD line, sized like the selected marker,
        // where drawCompass draws it; edges are excluded, and it reads controller.selectedPoi.
        if ((x > renderThread.compassEndX) && (x < renderThread.compassEndX + controller.selectedPoi.displayer.width)) {
            if ((y > renderThread.hudBaseY) && (y < renderThread.hudBaseY + controller.selectedPoi.displayer.height)) {
                controller.listener.onItemChanged(controller.selectedPoi);
            }
        }
        return true;
    }

    /**
     * A long press in AR mode behaves like a HUD tap, but fires a button only once per gesture.
     */
    private boolean onDragTap(int x, int y) {
        if (fireButtonOnce(x, y)) {
            return true;
        }
        return onHudTap(x, y);
    }

    /**
     * Returns true when a region handled the tap: any press in the left bar fires one of four
     * actions by quarter of the screen height, and the top-right area the size of the selector
     * bitmap triggers refresh.
     */
    private boolean onButtonTap(int x, int y) {
        // top left buttons
        if (x < renderThread.iconWidth << 1) {
            if (y < renderThread.quarterHeight) {
                controller.listener.onAction(Action.BACK);
                return true;
            } else if (y < renderThread.halfHeight) {
                controller.listener.onAction(Action.UNLOCK);
                return true;
            } else if (y < renderThread.threeQuarterHeight) {
                controller.listener.onAction(Action.LOCK);
                return true;
            } else {
                controller.listener.onAction(Action.SETTINGS);
                return true;
            }
        }
        // top right corner
        if ((x > controller.screenWidth - controller.selector.bitmapWidth) && (y < controller.selector.bitmapHeight)) {
            controller.refresh();
            return true;
        }
        return false;
    }

    /**
     * Thread that actually draws the animation.
     */
    final class RenderThread extends Thread {
        /**
         * Together these mean five one-second windows in a row below 18 frames trigger the
         * fallback in updateFps.
         */
        private static final int fpsThreshold = 18;
        private static final int badFrameLimit = 5;
        private final SurfaceHolder holder;
        private final Bitmap iconUnlock;
        private final Bitmap iconLock;
        private final Bitmap iconSettings;
        private final Bitmap iconBack;
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // paint for top left buttons
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // paint for buttons pressed
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int iconWidth;
        private final int quarterHeight;
        private final int halfHeight;
        private final int threeQuarterHeight;
        private final Rect buttonBarRect;
        private final Rect buttonRect = new Rect();
        private final RotatingImageView compass; // compass widget
        private final float compassX;
        private final float compassY;
        private final float compassEndX;
        private final float hudBaseY;
        private long lastFrameTime = 0;
        private long fpsWindowStart = 0;
        private int frameCount = 0;
        private int fps = 0;
        private int framesInWindow = 0;
        private int badFrameCount = 0;
        private boolean stopped = false;
        private Action pressedButton = Action.NONE;

        private boolean running = false;

        public RenderThread(SurfaceHolder surfaceHolder, RadarHost view) {
            this.holder = surfaceHolder;
            this.iconUnlock = TransactionMapper.Companion.drawableToBitmap(view.getAlertIcon());
            this.iconLock = TransactionMapper.Companion.drawableToBitmap(view.getWarningIcon());
            this.iconSettings = TransactionMapper.Companion.drawableToBitmap(view.getInfoIcon());
            this.iconBack = TransactionMapper.Companion.drawableToBitmap(view.getTintedIcon());
            this.iconWidth = iconUnlock.getWidth();
            // On a 1600 px screen the button bounds fall at 400, 800 and 1200.
            this.quarterHeight = RadarView.this.controller.screenHeight / 4;
            this.halfHeight = RadarView.this.controller.screenHeight / 2;
            this.threeQuarterHeight = RadarView.this.controller.screenHeight * 3 / 4;
            this.buttonBarRect = new Rect(0, 0, this.iconWidth << 1, RadarView.this.controller.screenHeight);
            this.bgPaint.setColor(view.getBackgroundColor());
            this.borderPaint.setColor(view.getHighlightColor());
            this.compass = new RotatingImageView(view);
            // Offsets by the compass's own center so the compass is centered on the controller's
            // center point.
            this.compassX = RadarView.this.controller.centerX - this.compass.centerX;
            this.compassY = RadarView.this.controller.centerY - this.compass.centerY;
            // compassEndX and hudBaseY leave a 5 dp gap right of the compass and below the
            // selector; drawCompass draws the selected marker there and onHudTap tests the same
            // spot.
            this.compassEndX = RadarView.this.controller.centerX + this.compass.centerX + 5 * RadarView.this.controller.density;
            this.hudBaseY = RadarView.this.controller.selector.bitmapHeight + 5 * RadarView.this.controller.density;
            this.fpsWindowStart = System.currentTimeMillis();
        }

        public Action getPressedButton() {
            // Locked because the UI thread sets this value in onTouchEvent while the render thread
            // reads it in drawButtons.
            synchronized (this) {
                return this.pressedButton;
            }
        }

        public void setPressedButton(Action pressedButton) {
            synchronized (this) {
                this.pressedButton = pressedButton;
            }
        }

        @Override
        public void run() {
            Canvas canvas;
            while (running) {
                canvas = null;
                try {
                    // lockCanvas can return null while the surface is not ready, which drawFrame
                    // ignores; the holder lock keeps a frame from overlapping other code that
                    // locks the holder.
                    canvas = holder.lockCanvas(null);
                    synchronized (holder) {
                        drawFrame(canvas);
                    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        private void drawFrame(Canvas canvas) {
            if (canvas == null) {
                return;
            }
            // clear
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawHud(canvas);
            // Point markers are drawn when the controller is flipped or has no selection;
            // otherwise AR mode draws only the compass and the selected marker.
            if ((RadarView.this.controller.flipVertical) || (!RadarView.this.controller.hasSelection)){
                setArEnabled(RadarView.this,false);
                RadarView.this.allPois = NearbyPlaces.Companion.getSortedPlaces();
                if (RadarView.this.allPois != null) {
                    // update points draw positions
                    drawPoints(canvas);
                }
            } else {
                setArEnabled(RadarView.this,true);
                // compass
                drawCompass(canvas);
            }
            drawButtons(canvas);

            frameCount++;

            long now = System.currentTimeMillis();
            lastFrameTime = now;
            // Once more than a second has passed since the window began, fps becomes that window's
            // frame count, such as 12, and framesInWindow keeps the running total.
            if (now - fpsWindowStart > 1000) {
                fpsWindowStart = now;
                fps = frameCount;
                framesInWindow += frameCount;
                frameCount = 0;

                updateFps();
            }
        }

        private void updateFps() {
            // After the fallback has run once, no further checks are made.
            if (stopped) {
                return;
            }

            // Any window under 18 frames extends the streak and any good one resets it; with
            // showLabels false the streak keeps growing and the check repeats every window.
            if (fps < fpsThreshold || framesInWindow < fpsThreshold) {
                badFrameCount++;
            } else {
                badFrameCount = 0;
            }

            if (badFrameCount >= badFrameLimit) {
                if (RadarView.this.controller.showLabels) {
                    RadarView.this.controller.activate();
                    stopped = true;
                }
            }
        }

        private void drawPoints(Canvas canvas) {
            for (PointOfInterest pp : RadarView.this.allPois) {
                if (pp.displayer == null) {
                    continue;
                }
                // Hidden points are flagged offscreen so they come back from an edge when shown
                // again.
                if (!pp.isDisplayable) {
                    pp.displayer.offscreen = true;
                    continue;
                }
                pp.displayer.drawn = true;
                // fps 30 gives size 15, while any rate under 10 gives the floor of 5.
                pp.displayer.size = Math.max(fps / 2, 5);
                // The pivot is the point's screen pixel moved left by half the marker width and up
                // by a quarter of its height.
                pp.displayer.pivotX = RadarView.this.controller.getPixelX(pp) - (pp.displayer.width / 2);
                pp.displayer.pivotY = RadarView.this.controller.getPixelY(pp) - (pp.displayer.height / 4);
                // A marker lying wholly outside the screen is flagged and re-placed by the next
                // block.
                if ((pp.displayer.posX < -pp.displayer.width) || (pp.displayer.posX > RadarView.this.controller.screenWidth)
                        || (pp.displayer.posY < -pp.displayer.height) || (pp.displayer.posY > RadarView.this.controller.screenHeight)) {
                    pp.displayer.offscreen = true;
                }
                if (pp.displayer.offscreen) {
                    pp.displayer.offscreen = false;
                    // A leftOrRight of 0 puts the marker just past the left edge, any other value
                    // at the right edge, both at the pivot's height, before updatePosition and
                    // draw run.
                    if (pp.leftOrRight == 0) {
                        pp.displayer.posX = -pp.displayer.width + 1;
                        pp.displayer.posY = pp.displayer.pivotY;
                    } else {
                        pp.displayer.posX = RadarView.this.controller.screenWidth - 1;
                        pp.displayer.posY = pp.displayer.pivotY;
                    }
                }
                pp.displayer.updatePosition();
                pp.displayer.draw(canvas);
            }
        }

        private void drawCompass(Canvas canvas) {
            // The selected marker is flagged as not drawn in its usual place, since it is drawn
            // next to the compass instead.
            RadarView.this.controller.selectedPoi.displayer.drawn = false;
            RadarView.this.controller.selectedPoi.displayer.drawTransformed(canvas, compassEndX, hudBaseY);
            compass.draw(canvas, RadarView.this.controller.selectedPoi, compassX, compassY);
        }

        private void drawHud(Canvas canvas) {
            RadarView.this.controller.selector.draw(canvas);
        }

        private void drawButtons(Canvas canvas) {
            // button bar 
            canvas.drawRect(buttonBarRect, this.bgPaint);
            // The highlight covers the same quarter of the bar that onTouchEvent maps to the
            // pressed action; NONE draws none.
            switch (getPressedButton()) {
                case BACK:
                    ServiceErrorHandling.ServiceErrorHelper.setRect(buttonRect, 0, 0, RadarView.this.renderThread.iconWidth << 1, RadarView.this.renderThread.quarterHeight);
                    canvas.drawRect(buttonRect, this.borderPaint);
                    break;
                case UNLOCK:
                    ServiceErrorHandling.ServiceErrorHelper.setRect(buttonRect, 0, RadarView.this.renderThread.quarterHeight, RadarView.this.renderThread.iconWidth << 1, RadarView.this.renderThread.halfHeight);
                    canvas.drawRect(buttonRect, this.borderPaint);
                    break;
                case LOCK:
                    ServiceErrorHandling.ServiceErrorHelper.setRect(buttonRect, 0, RadarView.this.renderThread.halfHeight, RadarView.this.renderThread.iconWidth << 1, RadarView.this.renderThread.threeQuarterHeight);
                    canvas.drawRect(buttonRect, this.borderPaint);
                    break;
                case SETTINGS:
                    ServiceErrorHandling.ServiceErrorHelper.setRect(buttonRect, 0, RadarView.this.renderThread.threeQuarterHeight, RadarView.this.renderThread.iconWidth << 1, RadarView.this.controller.screenHeight);
                    canvas.drawRect(buttonRect, this.borderPaint);
                    break;
                default:
                    break;
            }
            // button icons
            canvas.drawBitmap(iconBack, iconWidth / 2, RadarView.this.controller.screenHeight / 8 - iconWidth / 2, textPaint);
            canvas.drawBitmap(iconUnlock, iconWidth / 2, (RadarView.this.controller.screenHeight * 3) / 8 - iconWidth / 2, textPaint);
            canvas.drawBitmap(iconLock, iconWidth / 2, (RadarView.this.controller.screenHeight * 5) / 8 - iconWidth / 2, textPaint);
            canvas.drawBitmap(iconSettings, iconWidth / 2, (RadarView.this.controller.screenHeight * 7) / 8 - iconWidth / 2, textPaint);
        }

    }

    /**
     * Static accessors reach the private fields from other code; setArEnabled is called by the
     * render thread in drawFrame.
     */
    static void setArEnabled(final RadarView radarView, boolean b) {
        radarView.arEnabled = b;
    }

    static ArViewController getController(final RadarView radarView) {
        return radarView.controller;
    }

    static ArrayList getAllPoints(final RadarView radarView) {
        return radarView.allPois;
    }

    static RadarView.RenderThread getRenderThread(final RadarView radarView) {
        return radarView.renderThread;
    }
}
