/*
 * A ListView that paints a header view's drawing cache over its children after they draw, clipped
 * to the header's measured size, shifted up by stickyOffset, with a background beneath it. The
 * background is chosen in order: the fragment host's background drawable, then the list's own
 * background, then the host content view's background. setStickyHeaderView arms a one-time step in
 * dispatchDraw that hides the original view once its cache holds a non-empty bitmap.
 * setStickyHeader separately builds stickyBitmap by drawing the header over the same background
 * choice.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class StickyHeaderLayout extends ListView {
    private View stickyView;
    /**
     * True from setStickyHeaderView until dispatchDraw first finds a drawing cache.
     */
    private boolean bitmapPending = false;
    private Bitmap stickyBitmap;
    private int stickyOffset;
    private final Paint paint = new Paint();
    private boolean bitmapCreated = false;
    private FragmentHost fragment = null;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FragmentHost getFragment() {
        return fragment;
    }

    public void setFragment(FragmentHost fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unused")
    public void setStickyHeader(Bitmap stickyHeader) {
        if (stickyBitmap != null) {
            // Recycles the previous bitmap before replacing it, so any other reference to it
            // becomes unusable.
            stickyBitmap.recycle();
        }
        if (stickyHeader != null) {
            // The new bitmap has the input's size and config. The background is drawn first, using
            // the drawable's current bounds, and the header goes on top at 0,0.
            stickyBitmap = Bitmap.createBitmap(stickyHeader.getWidth(), stickyHeader.getHeight(), stickyHeader.getConfig());
            Canvas canvas = new Canvas(stickyBitmap);

            if (getFragment() != null && getFragment().getBackgroundDrawable() != null) {
                getFragment().getBackgroundDrawable().draw(canvas);
            } else if (getBackground() != null) {
                getBackground().draw(canvas);
            } else if (getFragment() != null && getFragment().getContentView() != null) {
                if (getFragment().getContentView().getBackground() != null) {
                    getFragment().getContentView().getBackground().draw(canvas);
                }
            }

            canvas.drawBitmap(stickyHeader, 0, 0, paint);
        } else {
            // Reached only for null input, so this clears stickyBitmap.
            stickyBitmap = stickyHeader;
        }
    }

    public void setStickyHeaderBitmapTopOffset(int topOffset) {
        stickyOffset = topOffset;
    }

    public void setStickyHeaderView(View stickyHeaderView) {
        stickyView = stickyHeaderView;
        // Re-arms the hide step so the next dispatchDraw checks the new view's cache.
        bitmapCreated = false;
        bitmapPending = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the header lands on top of them.
        super.dispatchDraw(canvas);

        // Both this step and the overlay below need the header's drawing cache; without it,
        // nothing extra is drawn.
        if (stickyView != null && bitmapPending && stickyView.getDrawingCache() != null) {
            bitmapPending = false;

            Bitmap cacheBitmap = stickyView.getDrawingCache();

            if (cacheBitmap != null && cacheBitmap.getWidth() > 0 && cacheBitmap.getHeight() > 0) {
                // Invisible rather than gone, so the original keeps its layout space while the
                // copy is drawn over it.
                stickyView.setVisibility(View.INVISIBLE); //"ghost" the original view
            }
        }

        if (stickyView != null && stickyView.getDrawingCache() != null && !stickyView.getDrawingCache().isRecycled()) {
            int translateX = 0;
            int width = stickyView.getMeasuredWidth();
            // Clipping to height minus offset and then translating up shows the header's lower
            // part. For example, a 120 px header with offset 40 gives an 80 px clip, and bitmap
            // rows 40..119 land in it.
            int height = stickyView.getMeasuredHeight() - stickyOffset;

            canvas.save();
            canvas.clipRect(translateX, 0,
                    width + translateX, height);
            canvas.translate(0, -stickyOffset);

            if (getFragment() != null && getFragment().getBackgroundDrawable() != null) {
                Drawable background = getFragment().getBackgroundDrawable();
                // The drawable's bounds are set to the clip area for this draw and restored
                // afterwards, so its layout elsewhere is unaffected.
                Rect old = background.copyBounds();
                background.setBounds(canvas.getClipBounds());
                background.draw(canvas);
                background.setBounds(old);
            } else if (getBackground() != null) {
                Drawable background = getBackground();
                Rect old = background.copyBounds();
                background.setBounds(canvas.getClipBounds());
                background.draw(canvas);
                background.setBounds(old);
            } else if (getFragment() != null && getFragment().getContentView() != null) {
                if (getFragment().getContentView().getBackground() != null) {
                    Drawable background = getFragment().getContentView().getBackground();
                    Rect old = background.copyBounds();
                    background.setBounds(canvas.getClipBounds());
                    background.draw(canvas);
                    background.setBounds(old);
                }
            }

            canvas.drawBitmap(stickyView.getDrawingCache(), 0, 0, paint);
            // Undoes the clip and translation saved before drawing.
            canvas.restore();
        }
    }
}
