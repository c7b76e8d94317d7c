/*
 * Hosts the account chart and routes input to it by screen region. The upper area scrolls or
 * pinch-zooms the chart. The left margin toggles between a balance view and a range-selection view
 * with a slide. The right margin opens the focused point's operations, and the middle strip in
 * selection mode moves two range handles. Drawing goes to chartLayout, chartRenderer,
 * selectionRange and two ChartMarker arrows, and draw ends with invalidate, so frames run
 * continuously. leftX and rightX are the shared handle positions, and lifting a finger pushes the
 * selected dates to chartLayout as new bounds.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.e_i.bad.charts.ChartPoint;

import java.util.ArrayList;

/**
 * View for rendering the account chart.
 *
 * ChartView handles user events (touch, key,
 * trackball), takes care of the initial
 * rendering parameters, and switches between
 * its two chart views.
 *
 */
public final class ChartView extends View {
    private boolean animating;
    /**
     * Pixels the slide transition has advanced. The outgoing view scrolls by this, and the
     * incoming one by this minus its chart height.
     */
    private int animationOffset;
    private long animationStartTime;
    private final BalanceChartView chartRenderer;
    private final ChartView3 selectionRange;
    private final ChartView2 chartLayout;
    /**
     * Finger x at the previous move during a range drag, so each move shifts both handles by the
     * delta since then.
     */
    private int dragStartX;
    private final int edgePadding;
    private final float density;
    private final int handleRadius;
    private final int handleWidth;
    private final int labelPadding;
    /**
     * True while the whole selected range is being dragged. It also blocks margin taps and
     * trackball or key activation.
     */
    private boolean leftDragging;
    private final ChartMarker leftMarker;
    private boolean leftPressed;
    /**
     * Set by a down in the left margin and cleared on every up, so a tap only counts when it also
     * started there.
     */
    private boolean leftTapArmed;
    private int leftX;
    private final ArrayList<ChartPoint> points;
    private boolean rightPressed;
    private boolean rightTapArmed;
    private boolean touchDown;
    /**
     * 0 shows the balance chart, 1 the range selection with draggable handles.
     */
    private int viewMode;
    private final int touchSlop;
    private final Point touchPoint;
    private final Point secondTouchPoint;
    /**
     * Once a down lands near a handle, later moves keep steering that handle even if the finger
     * drifts away from it.
     */
    private boolean leftHandleMoved;
    private boolean rightHandleMoved;
    private int pointerCount;
    private final Point pinchCenter;
    /**
     * Position of the pinch centre across the chart width, from 0 at the left edge to 1 at the
     * right. It splits each zoom step between the two handles.
     */
    private double pinchRatio;
    private int pinchDistance;
    private int leftBoundary;
    private int rightBoundary;
    /**
     * Finger distance at the previous multi-touch event, so each pinch step uses only the change
     * since then.
     */
    private int initialPinchDistance;
    private boolean pinchStarted;
    private final Account chartModel;
    /**
     * Horizontal focus position handed to chartLayout. Touch sets it to the finger x, while keys
     * and trackball shift it.
     */
    private int scrollOffset;
    private final ChartMarker rightMarker;
    private int rightX;

    public ChartView(final Context context, final Account chartModel, final ArrayList<ChartPoint> points) {
        super(context);
        this.chartModel = chartModel;
        this.points = points;
        // About 40 dp. It serves as the speed factor for the slide transition.
        this.handleRadius = (int)(40f * EIApplication.getAppContext().getResources().getDisplayMetrics().density);
        touchPoint = new Point();
        secondTouchPoint = new Point();
        pinchCenter = new Point();
        touchSlop = 2;
        density = getResources().getDisplayMetrics().density;
        animationStartTime = System.currentTimeMillis();
        // Initial focus x of 30 pixels, not scaled by density.
        scrollOffset = 30;
        handleWidth = (int)(80f * density);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        this.edgePadding = (int)(20f * density);
        this.labelPadding = (int)(density * 40f);
        setFocusable(true);
        int width = display.getWidth();
        int height = display.getHeight();
        this.chartLayout = new ChartView2(context, points, width, height);
        this.chartRenderer = new BalanceChartView(context, this.chartLayout);
        this.selectionRange = new ChartView3(context, this.chartLayout);
        // Only the left arrow has an alternate image, which it crossfades to each time the view
        // mode toggles.
        this.leftMarker = new ChartMarker(context, R.drawable.ec_arrow_left, R.drawable.ec_list, 0, this.chartLayout.getBitmapHeight());
        // handleWidth equals the marker's 80 dp width, so the right arrow sits flush with the
        // screen's right edge.
        this.rightMarker = new ChartMarker(context, R.drawable.ec_carret_right, -1, width - handleWidth, this.chartLayout.getBitmapHeight());
        // Handles start at the edges of the selection area, so its full width is selected.
        this.leftX = this.selectionRange.getTopLeft().x;
        this.rightX = this.selectionRange.getBottomRight().x;
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        this.chartLayout.drawBackground(canvas, ContextCompat.getColor(getContext(), R.color.secondaryText));
        this.chartLayout.drawChart(canvas, touchDown, scrollOffset);
        if (viewMode == 0) {
            if (animating) {
                drawLeftAnimation(canvas);
            } else {
                // A focus change reported by chartLayout makes the renderer redraw, and the flag
                // is cleared so this happens once per change.
                if (this.chartLayout.getFocusChanged()) {
                    this.chartRenderer.setNeedsRedraw(true);
                    this.chartLayout.setHasFocusedChange(false);
                }
                this.chartRenderer.drawChart(canvas);
            }
        } else if (viewMode == 1) {
            if (animating) {
                drawRightAnimation(canvas);
            } else {
                this.selectionRange.drawChart(canvas, leftX, rightX);
            }
        }
        drawMarkers(canvas);
        invalidate();
    }

    private final void drawMarkers(Canvas canvas) {
        if (leftPressed) {
            this.leftMarker.drawHighlighted(canvas);
        } else {
            this.leftMarker.drawNormal(canvas);
        }
        if (rightPressed) {
            this.rightMarker.drawHighlighted(canvas);
        } else {
            this.rightMarker.drawNormal(canvas);
        }
    }

    private final void drawLeftAnimation(final Canvas canvas) {
        // Runs when switching back to mode 0. The selection view scrolls by animationOffset while
        // the balance chart is drawn at that offset minus the selection chart height. Once the
        // offset passes that height, this last frame is drawn and the slide ends.
        if (animationOffset <= this.selectionRange.getChartHeight()) {
            this.selectionRange.drawChartScrolled(canvas, leftX, rightX, animationOffset);
            this.chartRenderer.drawScrolled(canvas, -this.selectionRange.getChartHeight() + animationOffset);
        } else {
            this.selectionRange.drawChartScrolled(canvas, leftX, rightX, animationOffset);
            this.chartRenderer.drawScrolled(canvas, -this.selectionRange.getChartHeight() + animationOffset);
            animating = false;
        }
        // The step grows with the time since the slide began, so the motion speeds up. If
        // elapsedSince returns 500 and handleRadius is 80 pixels at density 2, this frame adds 80
        // * 500 / 1000 = 40 pixels.
        animationOffset += (int) (handleRadius * BundleHelper.elapsedSince(animationStartTime) / 1000L);
    }

    private void drawRightAnimation(Canvas canvas) {
        // Mirror of drawLeftAnimation for entering mode 1, with the roles of the two charts
        // swapped.
        if (animationOffset <= this.chartRenderer.getChartHeight()) {
            this.chartRenderer.drawScrolled(canvas, animationOffset);
            this.selectionRange.drawChartScrolled(canvas, leftX, rightX, -this.chartRenderer.getChartHeight() + animationOffset);
        } else {
            this.chartRenderer.drawScrolled(canvas, animationOffset);
            this.selectionRange.drawChartScrolled(canvas, leftX, rightX, -this.chartRenderer.getChartHeight() + animationOffset);
            animating = false;
        }
        animationOffset += (int) (handleRadius * BundleHelper.elapsedSince(animationStartTime) / 1000L);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        pointerCount = event.getPointerCount();
        // Both finger positions are refreshed on every event. A single-pointer event resets
        // pinchStarted, so the next pinch records a new centre.
        touchPoint.set((int) event.getX(0), (int) event.getY(0));
        if (pointerCount > 1) {
            secondTouchPoint.set((int) event.getX(1), (int) event.getY(1));
        } else {
            pinchStarted = false;
        }
        float y = event.getY();
        // Regions are tested in order: above the chart bottom, then the left margin, then the
        // right margin, then the handle strip between them, but only in mode 1.
        if (y < this.chartLayout.getBottomRight().y) {
            handleDragOrPinch(event);
        } else if (event.getX() < this.chartRenderer.getSideMargin()) {
            // Toggling the view needs more than two points.
            if (points.size() > 2) {
                handleLeftTap(event);
            }
        } else if (event.getX() > this.chartLayout.getChartWidth() - this.chartRenderer.getSideMargin()) {
            handleRightTap(event);
        } else if (viewMode == 1) {
            handleHandleDrag(event);
        }
        // getAction() is compared unmasked, so secondary-pointer down and up events match none of
        // ACTION_DOWN, ACTION_UP or ACTION_MOVE.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On lift, any handle move or range drag is committed to chartLayout as new date
            // bounds. Every tap and drag flag is then cleared so the next gesture starts fresh.
            if (leftDragging || leftHandleMoved || rightHandleMoved) {
                this.chartLayout.setNewBounds(this.selectionRange.getDate1Millis(), this.selectionRange.getDate2Millis());
            }
            leftTapArmed = false;
            rightTapArmed = false;
            touchDown = false;
            leftDragging = false;
            leftHandleMoved = false;
            rightHandleMoved = false;
            leftPressed = false;
            rightPressed = false;
        }
        return true;
    }

    private final boolean handleDragOrPinch(final MotionEvent event) {
        if (pointerCount == 1) {
            int action = event.getAction();
            // Codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Each one moves the
            // focus to the finger, and touchDown is held between down and up.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        scrollOffset = touchPoint.x;
                    }
                } else {
                    touchDown = false;
                    scrollOffset = touchPoint.x;
                }
            } else {
                touchDown = true;
                scrollOffset = touchPoint.x;
            }
        } else {
            if (points.size() > 2) {
                // The first multi-touch event only records the centre and its ratio; zooming
                // starts with the next one.
                if (!pinchStarted) {
                    pinchStarted = true;
                    pinchCenter.set((touchPoint.x + secondTouchPoint.x) / 2, (touchPoint.y + secondTouchPoint.y) / 2);
                    pinchRatio = (double)(pinchCenter.x - chartLayout.getTopLeft().x) / chartLayout.getChartWidth();
                } else {
                    // Positive when the fingers came closer since the last event, and the change
                    // is split by pinchRatio. With ratio 0.25 and a change of 40, the handles
                    // spread by 40 / 2 * 0.25 = 5 on the left and 15 on the right, widening the
                    // range. Fingers moving apart narrow it.
                    pinchDistance = initialPinchDistance - (int)Math.sqrt(Math.pow(touchPoint.x - secondTouchPoint.x, 2.0) + Math.pow(touchPoint.y - secondTouchPoint.y, 2.0));
                    if (leftX < rightX) {
                        leftBoundary = (int)(leftX - pinchDistance / 2 * pinchRatio);
                        rightBoundary = (int)(rightX + pinchDistance / 2 * (1 - pinchRatio));
                        setBounds(leftBoundary, rightBoundary);
                    } else {
                        leftBoundary = (int)(leftX + pinchDistance / 2 * (1 - pinchRatio));
                        rightBoundary = (int)(rightX - pinchDistance / 2 * pinchRatio);
                        setBounds(leftBoundary, rightBoundary);
                    }
                    selectionRange.setVisibleRange(leftX, rightX);
                    // only issue the call if the range in time is not 0 days (e.g.
                    // same date for leftX and rightX (which makes no sense))
                    if (selectionRange.getDate1Millis() != selectionRange.getDate2Millis()) {
                        this.chartLayout.setNewBoundsWithNoAnimation(this.selectionRange.getDate1Millis(), this.selectionRange.getDate2Millis());
                    }
                }
            }
            // Stored after each multi-touch event, so pinchDistance is a per-event change rather
            // than a total since the pinch began.
            initialPinchDistance = (int)Math.sqrt(Math.pow(touchPoint.x - secondTouchPoint.x, 2.0) + Math.pow(touchPoint.y - secondTouchPoint.y, 2.0));
        }
        return true;
    }

    private final boolean handleLeftTap(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tap fires only when this gesture's down landed in the left margin and no range
            // drag or chart-area touch is active.
            if (!leftDragging && !touchDown && leftTapArmed) {
                // Starts a 20-frame crossfade on the left arrow and toggles the view mode. It also
                // restarts the slide clock at offset 0 and has chartLayout recalculate.
                this.leftMarker.startAnimation(20);
                if (viewMode == 0) {
                    viewMode = 1;
                    animating = true;
                    animationStartTime = System.currentTimeMillis();
                    animationOffset = 0;
                    chartLayout.recalculate();
                } else if (viewMode == 1) {
                    if (leftTapArmed) {
                        viewMode = 0;
                        animating = true;
                        animationStartTime = System.currentTimeMillis();
                        animationOffset = 0;
                        chartLayout.recalculate();
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            leftTapArmed = true;
            leftPressed = true;
        }
        return true;
    }

    private final boolean handleRightTap(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Opens the focused point only for a tap whose down also landed in the right margin.
            if (!leftDragging && !touchDown && rightTapArmed) {
                openSelectedItem();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rightTapArmed = true;
            rightPressed = true;
        }
        return true;
    }

    private final void handleHandleDrag(final MotionEvent event) {
        if (pointerCount == 1) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves beyond the selection area's horizontal edges are ignored, so the handles
                // never leave it.
                if (event.getX() < this.selectionRange.getTopLeft().x || event.getX() > this.selectionRange.getBottomRight().x) {
                    return;
                }
                if (!leftDragging) {
                    // The left handle has priority: it moves if the finger is near it or it was
                    // grabbed on down. Otherwise the right handle moves under the same rule. A
                    // handle only moves where it stays at least 86400000 ms, one day, from the
                    // other; at 3600000 ms per pixel that is 24 pixels.
                    if (!isNearHandle(true, touchPoint.x) && !leftHandleMoved) {
                        if (isNearHandle(false, touchPoint.x) || rightHandleMoved) {
                            if (Math.abs(leftX - (int)event.getX()) * this.selectionRange.getMillisPerPixel() >= 86400000L) {
                                rightX = (int)event.getX();
                            }
                        }
                    } else if (Math.abs((int)event.getX() - rightX) * this.selectionRange.getMillisPerPixel() >= 86400000L) {
                        leftX = (int) event.getX();
                    }
                } else {
                    // Range drag: both handles shift by the finger's movement since the previous
                    // move. The shift applies only if both stay strictly inside the selection
                    // area, so the range keeps its width at the edges.
                    leftBoundary = (int)(leftX + event.getX() - dragStartX);
                    rightBoundary = (int)(rightX + event.getX() - dragStartX);
                    dragStartX = (int)event.getX();
                    if (rightBoundary > leftBoundary) {
                        if (rightBoundary < this.selectionRange.getBottomRight().x && leftBoundary > this.selectionRange.getTopLeft().x) {
                            leftX = leftBoundary;
                            rightX = rightBoundary;
                        }
                    } else if (leftBoundary < this.selectionRange.getBottomRight().x && rightBoundary > this.selectionRange.getTopLeft().x) {
                        leftX = leftBoundary;
                        rightX = rightBoundary;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The last clause is true when the touch isn't strictly between the handles,
                // whichever order they are in. A touch near a handle jumps it to the finger,
                // subject to the one-day gap, with the left handle winning when both are near. A
                // touch outside the range and near neither changes nothing. A touch inside the
                // range away from both handles starts a range drag.
                if (isNearHandle(true, touchPoint.x) || isNearHandle(false, touchPoint.x) || (touchPoint.x <= leftX || touchPoint.x >= rightX) && (touchPoint.x >= leftX || touchPoint.x <= rightX)) {
                    if (isNearHandle(true, touchPoint.x)) {
                        if (Math.abs((int)event.getX() - rightX) * this.selectionRange.getMillisPerPixel() >= 86400000L) {
                            leftX = (int) event.getX();
                            leftHandleMoved = true;
                        }
                    } else if (isNearHandle(false, touchPoint.x)) {
                        if (Math.abs(leftX - (int)event.getX()) * this.selectionRange.getMillisPerPixel() >= 86400000L) {
                            rightX = (int) event.getX();
                            rightHandleMoved = true;
                        }
                    }
                } else {
                    leftDragging = true;
                    dragStartX = (int)event.getX();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && this.selectionRange.getDate1Millis() != this.selectionRange.getDate2Millis()) {
                this.chartLayout.setNewBounds(this.selectionRange.getDate1Millis(), this.selectionRange.getDate2Millis());
            }
        } else {
            // Two fingers in the strip cancel single-finger gestures. They place the left handle
            // at the first finger and the right handle at the second, each only while that finger
            // is inside the selection area.
            leftDragging = false;
            leftHandleMoved = false;
            rightHandleMoved = false;
            touchDown = false;
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchPoint.x >= this.selectionRange.getTopLeft().x && touchPoint.x <= this.selectionRange.getBottomRight().x) {
                    leftX = touchPoint.x;
                }
                if (secondTouchPoint.x >= this.selectionRange.getTopLeft().x && secondTouchPoint.x <= this.selectionRange.getBottomRight().x) {
                    rightX = secondTouchPoint.x;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && this.selectionRange.getDate1Millis() != this.selectionRange.getDate2Millis()) {
                this.chartLayout.setNewBounds(this.selectionRange.getDate1Millis(), this.selectionRange.getDate2Millis());
            }
        }
    }

    /**
     * Tolerance is asymmetric: edgePadding (20 dp) on one side of the handle and labelPadding (40
     * dp) on the other, the wider side chosen by what selectionRange reports for that finger. At
     * density 2, with isFinger1LeftSide true and leftX 300, points 221 to 299 and 301 to 339 count
     * as near. 300 itself does not, because both comparisons are strict.
     */
    private final boolean isNearHandle(final boolean left, final int point) {
        if (left) {
            if (this.selectionRange.isFinger1LeftSide()) {
                if ((point > leftX && point - leftX < edgePadding) || (point < leftX && leftX - point < labelPadding)) {
                    return true;
                }
            } else if ((point > leftX && point - leftX < labelPadding) || (point < leftX && leftX - point < edgePadding)) {
                return true;
            }
        } else if (this.selectionRange.isFinger2LeftSide()) {
            if ((point > rightX && point - rightX < edgePadding) || (point < rightX && rightX - point < labelPadding)) {
                return true;
            }
        } else if ((point > rightX && point - rightX < labelPadding) || (point < rightX && rightX - point < edgePadding)) {
            return true;
        }
        return false;
    }

    private final void setBounds(int left, int right) {
        // A pinch step that would put both handles on one x is ignored. Otherwise each value is
        // clamped into the selection area, so with the area spanning 50 to 650 a left value of 30
        // becomes 50.
        if (left != right) {
            setLeftX(left);
            setRightX(right);
        }
    }

    private final void setLeftX(int left) {
        if (left < this.selectionRange.getTopLeft().x) {
            left = this.selectionRange.getTopLeft().x;
        } else if (left > this.selectionRange.getBottomRight().x) {
            left = this.selectionRange.getBottomRight().x;
        }
        leftX = left;
    }

    private final void setRightX(int right) {
        if (right < this.selectionRange.getTopLeft().x) {
            right = this.selectionRange.getTopLeft().x;
        } else if (right > this.selectionRange.getBottomRight().x) {
            right = this.selectionRange.getBottomRight().x;
        }
        rightX = right;
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Trackball x motion scrolls by 30 dp per unit. A press opens the focused point unless
            // a range drag is active.
            scrollOffset += (int)(event.getX() * 30f * density);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && !leftDragging) {
            openSelectedItem();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // D-pad left and right shift the focus by 30 dp, and centre or enter opens the
                // focused point unless a range drag is active. Every key is still passed on to the
                // superclass.
                scrollOffset = scrollOffset - (int)(density * 30.0f);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                scrollOffset = scrollOffset + (int)(density * 30.0f);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!leftDragging) {
                    openSelectedItem();
                    break;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final void openSelectedItem() {
        ChartPoint point = chartLayout.getFocusedPoint();
        PointSummary summary = point != null ? point.getTransaction() : null;

        // When ReactiveUtils.isCollectionEmpty reports the focused point's entries as empty, the
        // focused neighbour is tried instead.
        if (ReactiveUtils.isCollectionEmpty(summary != null ? summary.getEntries() : null)) {
            point = chartLayout.getFocusedNeighbour();
            summary = point != null ? point.getTransaction() : null;
        }

        // Nothing launches when neither point yields a transaction summary. Otherwise an intent
        // built from the account, the summary's date and its entries starts the operations screen.
        if (summary != null) {
            final AccountOperationsLauncher.Companion launcherFactory = AccountOperationsLauncher.Companion;
            Context context = getContext();
            Intent intent = launcherFactory.createIntent(context, chartModel,
                    summary.getDate(), summary.getEntries());
            getContext().startActivity(intent);
        }
    }
}
