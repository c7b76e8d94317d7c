/*
 * Full-size overlay holding a large ProgressBar centred in it; it starts hidden,
 * showWithBackground reveals it over the given background colour and hideProgressBar hides the
 * whole overlay.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import javax.inject.Inject;

public class ProgressOverlayView extends RelativeLayout implements
        com.cyvaren.mobile.sdk._internal.view.IProgressOverlayView {

    ProgressBar progressBar;

    @Inject
    public ProgressOverlayView(Context context) {
        super(context);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutParams centerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both rules centre the wrap-sized bar in the parent on both axes.
        centerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(centerParams);
        addView(progressBar);

        // Hidden from construction, so adding the overlay shows nothing until showWithBackground
        // is called.
        setVisibility(GONE);
    }

    @Override
    public void showWithBackground(int color) {
        setVisibility(VISIBLE);
        setBackgroundColor(color);
    }

    @Override
    public void hideProgressBar() {
        // Hides the whole layout with its background, not only the bar; the background colour
        // stays set for the next show.
        setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }
}
