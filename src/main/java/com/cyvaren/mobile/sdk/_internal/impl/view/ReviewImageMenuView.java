/*
 * Horizontal bar with an accept button and a retake button whose labels come from
 * LocalizedStrings; each click is forwarded to the listener given to setListener. The listener is
 * read at click time, so it can be set or replaced at any point, and clicks while it is null are
 * ignored.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvaren.mobile.sdk._internal.view.IReviewImageMenuListener;
import com.cyvaren.mobile.sdk.localization.LocalizedStrings;

import javax.inject.Inject;

public class ReviewImageMenuView extends LinearLayout implements
        com.cyvaren.mobile.sdk._internal.view.ReviewImageMenu {

    protected Button acceptButton;

    protected Button retakeButton;

    private static final int buttonBackgroundColor = Color.BLACK;

    private static final int buttonTextColor = Color.WHITE;

    private IReviewImageMenuListener listener;

    @Inject
    public ReviewImageMenuView(Context context) {
        super(context);

        // Must run before the click listeners are attached, because it creates both buttons.
        initViews(context);

        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each click because the constructor runs before any listener can be
                // set through setListener.
                if (listener != null) {
                    listener.onAcceptButtonClick();
                }
            }
        });

        retakeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRetakeButtonClick();
                }
            }
        });
    }

    private void initViews(Context context) {
        // Buttons are added left to right in this order, accept first.
        setOrientation(HORIZONTAL);

        acceptButton = new Button(context);
        acceptButton.setText(LocalizedStrings.getString(context, "img_review_accept"));
        acceptButton.setBackgroundColor(buttonBackgroundColor);
        acceptButton.setTextColor(buttonTextColor);
        LayoutParams acceptButtonLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        acceptButtonLayoutParams.gravity = Gravity.LEFT;
        // Equal weights share the row's leftover width evenly between the two buttons.
        acceptButtonLayoutParams.weight = 1;
        addView(acceptButton, acceptButtonLayoutParams);

        retakeButton = new Button(context);
        retakeButton.setText(LocalizedStrings.getString(context, "img_review_retake"));
        retakeButton.setBackgroundColor(buttonBackgroundColor);
        retakeButton.setTextColor(buttonTextColor);
        LayoutParams retakeButtonLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        retakeButtonLayoutParams.gravity = Gravity.RIGHT;
        retakeButtonLayoutParams.weight = 1;
        addView(retakeButton, retakeButtonLayoutParams);
    }

    @Override
    public void setListener(IReviewImageMenuListener listener) {
        // Passing null stops forwarding, since both click handlers check for it.
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
