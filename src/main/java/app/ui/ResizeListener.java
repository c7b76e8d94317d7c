/*
 * Resizes the area around a bound row once the row sits under a fragment. The enclosing section is
 * set to fill its parent, and inside a SpidFormFragment the row's nested scroll content wraps its
 * content. When either change is made, it requests layout and cancels the current frame.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.cm_prod.bad.R;

public final class ResizeListener implements ViewTreeObserver.OnPreDrawListener {
    private View view;

    ResizeListener(View view1) {
        this.view = view1;
    }

    @Override
    public boolean onPreDraw() {
        Fragment fragment = ViewUtils.findFragment(this.view);
        // Without a fragment the listener stays registered and the draw proceeds, so the check
        // repeats on the next pre-draw.
        if (fragment == null) {
            return true;
        }
        View row = this.view;
        ViewTreeObserver observer = row.getViewTreeObserver();
        // Removing a listener from a dead observer throws IllegalStateException, so removal is
        // skipped in that case.
        if (!observer.isAlive())
            observer = null;
        if (observer != null)
            observer.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) this);
        boolean ret = true;
        ViewParent section = ViewHelper2.findParentById(row, R.id.section);
        View sectionV = section instanceof View ? (View) section : null;
        if (sectionV != null) {
            ViewGroup.LayoutParams layoutParams = sectionV.getLayoutParams();
            if (layoutParams != null) {
                // MATCH_PARENT for the enclosing section. The WRAP_CONTENT below is for
                // the scroll content, and it applies only in form fragments.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ret = false;
            }
        }
        if (fragment instanceof SpidFormFragment) {
            NestedScrollView scroll = (NestedScrollView) row.findViewById(R.id.nested_scroll_content);
            if (scroll != null) {
                ViewGroup.LayoutParams layoutParams = scroll.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ret = false;
                }
            }
        }
        // ret stays true only if neither height changed, and then no layout pass is requested.
        if (!ret)
            row.requestLayout();
        return ret;
    }
}
