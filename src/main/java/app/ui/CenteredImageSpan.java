/*
 * Draws a resource image inline with text so that the text line's metrics are centered on the
 * image. The drawable is held only weakly and is fetched again from the ImageSpan when it has been
 * reclaimed.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class CenteredImageSpan extends ImageSpan {
    /**
     * A weak reference lets the drawable be collected; loadDrawable reloads it when get() returns
     * null.
     */
    private WeakReference<Drawable> cachedDrawable;

    public CenteredImageSpan(Context context, int i) {
        super(context, i, 0);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable loadDrawable = loadDrawable();
        if (loadDrawable == null) {
            return 0;
        }
        Rect bounds = loadDrawable.getBounds();
        // Centers the drawable vertically around the baseline
        if (fontMetricsInt != null) {
            // For bounds.bottom 40, ascent becomes -20 and descent 20. An odd height such as 41
            // also gives -20 and 20 because of integer division.
            fontMetricsInt.ascent = -(bounds.bottom / 2);
            fontMetricsInt.descent = bounds.bottom / 2;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = fontMetricsInt.descent;
        }
        return bounds.right;
    }

    /**
     * Returns the cached drawable if it is still alive. Otherwise it calls getDrawable() and
     * caches the result, which may itself be null.
     */
    private final Drawable loadDrawable() {
        WeakReference<Drawable> weakReference = this.cachedDrawable;
        Drawable drawable;
        if (weakReference != null) {
            drawable = weakReference.get();
        } else {
            drawable = null;
        }
        if (drawable == null) {
            drawable = getDrawable();
            this.cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }
}
