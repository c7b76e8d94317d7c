/*
 * Makes ViewPager pages cross-fade in place instead of sliding past each other.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

final class FadePageTransformer implements ViewPager.PageTransformer {
    public FadePageTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
        float alpha;
        view.setTranslationX(view.getWidth() * position);
        // For pages within one width of center, the translation ends up as -width × position,
        // which cancels the scroll offset. For position 0.25 that gives -0.25 × width and alpha
        // 0.75. Pages one width or more away are hidden.
        if (position < -1.0f || position >= 1.0f) {
            alpha = 0.0f;
        } else if (position != 0.0f) {
            // Pages next to the current one are moved back and faded out
            view.setTranslationX(-view.getTranslationX());
            alpha = 1.0f - Math.abs(position);
        } else {
            alpha = 1.0f;
        }
        view.setAlpha(alpha);
    }
}
