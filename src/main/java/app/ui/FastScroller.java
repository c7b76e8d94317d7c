/*
 * Draws and drives a fast-scroll index over a ListView whose adapter implements SectionIndexer. A
 * rounded track on the right edge lists the section titles, and touching or dragging on it selects
 * the matching list position and shows the current title in a large box centred on the view.
 * Visibility is a four-state machine (0 hidden, 1 fading in, 2 visible idle, 3 fading out) stepped
 * by a Handler; each handled message updates fadeProgress and reschedules itself through
 * scheduleFrame, which keeps at most one pending message. trackRect is built in onSizeChanged, so
 * the host must forward that before the scroller leaves state 0, and must call draw and
 * onTouchEvent from its own callbacks.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

@SuppressWarnings("WeakerAccess")
public final class FastScroller {
    private final float density;
    private final float scaledDensity;
    /**
     * Track width in pixels, 20 dp. Inside draw, a local of the same name for the centred box
     * shadows this field, but only within the box block.
     */
    private final float thumbWidth;
    private final float topPadding;
    private final float textPadding;
    private final Handler handler;
    /**
     * 0 hidden, 1 fading in, 2 visible idle, 3 fading out. Only setState changes it.
     */
    private int state = 0;
    /**
     * Opacity factor in 0..1 that scales the alpha of the track and the section titles.
     */
    private float fadeProgress;
    private String[] sections;
    /**
     * -1 while no drag is active; touch handling sets it from the finger position while dragging.
     */
    private int sectionIndex = -1;
    private int viewWidth;
    private int viewHeight;
    private RectF trackRect;
    private boolean dragging = false;
    private ListView listView = null;
    private SectionIndexer sectionIndexer = null;

    public FastScroller(Context context, ListView lv) {
        // The no-argument Handler binds to the looper of the thread that constructs the scroller.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (state) {
                    case 1:  // fade in
                        // Closes 20% of the remaining gap each frame: 0 → 0.2 → 0.36 → 0.488 and
                        // so on. It snaps to 1 and goes idle once past 0.9, which takes 11 frames
                        // 10 ms apart.
                        fadeProgress += (1 - fadeProgress) * 0.2;
                        if (fadeProgress > 0.9) {
                            fadeProgress = 1;
                            setState(2);
                        }
                        listView.invalidate();
                        scheduleFrame(10);
                        break;

                    // Reached one frame after fade-in completes, because case 1 still schedules a
                    // frame after switching here. It starts the fade-out, whose first step then
                    // waits 3000 ms.
                    case 2:  // visible idle
                        setState(3);
                        break;

                    case 3:  // fade out
                        // Drops 20% of the current value each frame: 1 → 0.8 → 0.64 and so on. It
                        // snaps to 0 and hides after 11 frames, once below 0.1.
                        fadeProgress -= fadeProgress * 0.2;
                        if (fadeProgress < 0.1) {
                            fadeProgress = 0;
                            setState(0);
                        }
                        listView.invalidate();
                        scheduleFrame(10);
                        break;
                }
            }
        };

        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        listView = lv;
        // Picks up sections only if the list already has an adapter implementing SectionIndexer.
        setAdapter(listView.getAdapter());
        thumbWidth = 20 * density;
        topPadding = 10 * density;
        textPadding = 5 * density;
    }

    public void draw(Canvas canvas) {
        switch (state) {
            case 0:  // hidden
                return;
        }

        Paint paint;

        // draw track
        paint = new Paint();
        paint.setColor(0xff000000);
        // Track alpha peaks at 64 of 255 when fully faded in.
        paint.setAlpha((int) (64 * fadeProgress));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(trackRect, 5 * density, 5 * density, paint);

        // draw thumb
        if (sections != null && sections.length > 0) {
            // The large centred box is drawn only while a drag has set a section.
            if (sectionIndex >= 0) {
                paint = new Paint();
                paint.setColor(0xff000000);
                paint.setAlpha(96);
                paint.setAntiAlias(true);
                paint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                Paint textPaint = new Paint();
                textPaint.setColor(0xffffffff);
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(50 * scaledDensity);
                float textWidth = textPaint.measureText(sections[sectionIndex]);

                // The box is square: its side is the text line height plus padding on both sides,
                // whatever the text width.
                float thumbWidth = textPadding * 2 + (textPaint.descent() - textPaint.ascent());
                RectF thumbRect = new RectF(
                        (viewWidth - thumbWidth) / 2,
                        (viewHeight - thumbWidth) / 2,
                        (viewWidth - thumbWidth) / 2 + thumbWidth,
                        (viewHeight - thumbWidth) / 2 + thumbWidth);
                canvas.drawRoundRect(thumbRect, 5 * density, 5 * density, paint);
                // Centres the title horizontally and places its ascent textPadding below the box
                // top, nudged one pixel left and one down.
                canvas.drawText(
                        sections[sectionIndex],
                        thumbRect.left + (thumbWidth - textWidth) / 2 - 1,
                        thumbRect.top + textPadding - textPaint.ascent() + 1,
                        textPaint);
            }

            // draw section text
            paint = new Paint();
            paint.setColor(0xffffffff);
            paint.setAlpha((int) (255 * fadeProgress));
            paint.setAntiAlias(true);
            paint.setTextSize(12 * scaledDensity);

            // The track minus top and bottom padding is split into equal slots, one per section.
            // For example, a 500 px track with 10 px padding and 12 sections gives 40 px slots.
            float sectionHeight = (trackRect.height() - 2 * topPadding) / sections.length;
            // Offset that centres one line of text vertically within its slot.
            float paddingTop = (sectionHeight - (paint.descent() - paint.ascent())) / 2;

            for (int i = 0; i < sections.length; i++) {
                float textWidth = paint.measureText(sections[i]);
                canvas.drawText(sections[i],
                        trackRect.left + (thumbWidth - textWidth) / 2,
                        trackRect.top + topPadding + sectionHeight * i + paddingTop - paint.ascent(),
                        paint);
            }
        }
    }

    /**
     * Handles the event
     */
    public boolean onTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches count only when the scroller is not hidden and the touch is inside the
                // track. Switching to idle cancels any pending fade.
                if (state != 0 && isTouchInTrack(me.getX(), me.getY())) {
                    setState(2);

                    dragging = true;
                    sectionIndex = getSectionAtY(me.getY());
                    // Needs sectionIndexer, which only setAdapter sets, from a SectionIndexer
                    // adapter.
                    listView.setSelection(sectionIndexer.getPositionForSection(sectionIndex));

                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger starts the delayed fade-out only from the idle state.
                if (state == 2) {
                    setState(3);
                }

                if (dragging) {
                    dragging = false;
                    // Clears the section so the centred box disappears on the next draw.
                    sectionIndex = -1;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves outside the track keep the last section but are still consumed while
                    // dragging.
                    if (isTouchInTrack(me.getX(), me.getY())) {
                        sectionIndex = getSectionAtY(me.getY());
                        listView.setSelection(sectionIndexer.getPositionForSection(sectionIndex));
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The height excludes list padding. The track is inset topPadding from the right edge and
        // from top and bottom, and is thumbWidth wide.
        viewHeight -= listView.getPaddingBottom() + listView.getPaddingTop();
        trackRect = new RectF(w - topPadding - thumbWidth, topPadding, w - topPadding, viewHeight - topPadding);
    }

    public void show() {
        // From hidden, this starts the fade-in. From fading out, setState(3) resets fadeProgress
        // to 1 and restarts the 3000 ms wait. Fading in or idle is left unchanged.
        if (state == 0) {
            setState(1);
        } else if (state == 3) {
            setState(3);
        }
    }

    public void hide() {
        // Only the idle state is moved to fading out.
        if (state == 2) {
            setState(3);
        }
    }

    public void setAdapter(Adapter adapter) {
        // A non-indexer adapter leaves the previous indexer and sections in place. The cast throws
        // if getSections does not return a String array.
        if (adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    private void setState(int state) {
        // Values outside 0..3 are ignored.
        if (state < 0 || state > 3) {
            return;
        }

        this.state = state;
        switch (this.state) {
            case 0:  // hidden
                // Every message uses what 0, so this cancels any pending frame.
                handler.removeMessages(0);
                break;

            case 1:  // fade in
                fadeProgress = 0;
                scheduleFrame(0);
                break;

            case 2:  // visible idle
                handler.removeMessages(0);
                break;

            case 3:  // fade out
                fadeProgress = 1;
                // The fade-out first holds at full opacity for 3000 ms before stepping.
                scheduleFrame(3000);
                break;
        }
    }

    private boolean isTouchInTrack(float x, float y) {
        // No right bound is checked, so any x from the track's left edge onward counts.
        return x >= trackRect.left && y >= trackRect.top && y <= trackRect.top + trackRect.height();
    }

    private int getSectionAtY(float y) {
        if (sections == null || sections.length == 0) {
            return 0;
        }

        // Touches above the inner area clamp to the first section; touches at or below its end
        // clamp to the last.
        if (y < trackRect.top + topPadding) {
            return 0;
        }

        if (y >= trackRect.top + trackRect.height() - topPadding) {
            return sections.length - 1;
        }

        // Offset into the inner area divided by slot height. For example, track top 10, padding 10
        // and 40 px slots give, for y 105, (105 - 20) / 40 = 2.
        return (int) ((y - trackRect.top - topPadding) / ((trackRect.height() - 2 * topPadding) / sections.length));
    }

    private void scheduleFrame(long delay) {
        handler.removeMessages(0);
        // Removing first keeps a single pending frame, so repeated calls reset the timer instead
        // of stacking.
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }
}
