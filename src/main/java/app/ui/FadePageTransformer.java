package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

final class FadePageTransformer implements ViewPager.PageTransformer {
    public FadePageTransformer() {
    }

    @Override
    public void transformPage(View view, float f) {
        float f2;
        // An offset of 0.25 ends with translation -0.25 times the width and alpha 0.75. Pages one
        // width or more away are hidden.
        view.setTranslationX(view.getWidth() * f);
        if (f < -1.0f || f >= 1.0f) {
            f2 = 0.0f;
        } else if (f != 0.0f) {
            // Pages next to the current one are moved back and faded out
            view.setTranslationX(-view.getTranslationX());
            f2 = 1.0f - Math.abs(f);
        } else {
            f2 = 1.0f;
        }
        view.setAlpha(f2);
    }
}
