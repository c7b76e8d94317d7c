/*
 * Stand-in for androidx.percentlayout (PercentRelativeLayout and PercentLayoutHelper), which no package
 * registry here serves. Only the members the app calls, written from its callers: a child of a
 * PercentRelativeLayout whose layout params carry a width or height percent is measured at that
 * fraction of the parent.
 */

package androidx.percentlayout.widget;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /** Layout params that carry percent sizes. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Fractions of the parent's size (0.4 for 40 %); negative means not set. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;

        public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            if (widthPercent >= 0) params.width = Math.round(widthHint * widthPercent);
            if (heightPercent >= 0) params.height = Math.round(heightHint * heightPercent);
        }
    }

    /** Reads app:layout_widthPercent / app:layout_heightPercent ("40%" or 0.4). */
    public static PercentLayoutInfo getPercentLayoutInfo(AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        if (attrs == null) return info;
        info.widthPercent = parse(attrs.getAttributeValue(RES_AUTO, "layout_widthPercent"));
        info.heightPercent = parse(attrs.getAttributeValue(RES_AUTO, "layout_heightPercent"));
        return info;
    }

    private static float parse(String value) {
        if (value == null) return -1f;
        String v = value.trim();
        try {
            if (v.endsWith("%")) return Float.parseFloat(v.substring(0, v.length() - 1)) / 100f;
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /** Sets the children's sizes from their percents of the given measure specs. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingTop() - mHost.getPaddingBottom();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) info.fillLayoutParams(params, width, height);
            }
        }
    }
}
