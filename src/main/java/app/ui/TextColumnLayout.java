/*
 * Lays out four text views in the container: it clears it, sizes the third view against a ratio
 * cap, sizes the fourth against a one-third floor, gives the first two views the width left after
 * the wider of those two, and adds all four back in order. Widths are written into each view's
 * existing layout params, so the views need params set already. The container's getWidth is 0
 * before it is laid out, which makes every derived width 0 or negative.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TextColumnLayout {
	private final ViewGroup container;

	public TextColumnLayout(ViewGroup viewGroup) {
		Intrinsics.checkNotNullParameter(viewGroup, "");
		this.container = viewGroup;
	}

	/**
	 * maxWidthRatio caps textView3 as a fraction of the container width: width 1000 and maxWidthRatio 0.4 give a cap of
	 * 400, so text measuring 520 gets 400. The first two views share the width left beside the
	 * wider of views 3 and 4.
	 */
	public final void layoutFourViews(TextView textView, TextView textView2, TextView textView3, TextView textView4, float maxWidthRatio) {
		Intrinsics.checkNotNullParameter(textView, "");
		Intrinsics.checkNotNullParameter(textView2, "");
		Intrinsics.checkNotNullParameter(textView3, "");
		Intrinsics.checkNotNullParameter(textView4, "");
		// Clearing first lets the same four views be added again on a later call, since addView
		// rejects a view that already has a parent.
		this.container.removeAllViews();
		ViewGroup.LayoutParams layoutParams = textView3.getLayoutParams();
		if (ViewUtils.measureTextWidth(textView3) > ((float) this.container.getWidth()) * maxWidthRatio) {
			textView3.setLeft((int) (((float) this.container.getWidth()) * maxWidthRatio));
			layoutParams.width = (int) (((float) this.container.getWidth()) * maxWidthRatio);
		} else {
			layoutParams.width = ViewUtils.measureTextWidth(textView3);
		}
		sizeRemainingView(textView, textView2, pickWiderView(textView3, textView4));
		ViewGroup viewGroup = this.container;
		viewGroup.addView((View) textView);
		viewGroup.addView((View) textView2);
		viewGroup.addView((View) textView3);
		viewGroup.addView((View) textView4);
	}

	/**
	 * Sizes textView2 to its measured text width, capped at the larger of textView's width and a
	 * third of the container, then returns the wider of the two, with ties going to textView2.
	 * Example: container 900 and textView width 250 give a cap of 300; text measuring 420 gets
	 * 300, and 300 > 250 returns textView2.
	 */
	private final View pickWiderView(TextView textView, TextView textView2) {
		ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
		ViewGroup.LayoutParams layoutParams2 = textView2.getLayoutParams();
		if (ViewUtils.measureTextWidth(textView2) > (layoutParams != null ? Integer.max(layoutParams.width, this.container.getWidth() / 3) : this.container.getWidth() / 3)) {
			if (layoutParams2 != null) {
				layoutParams2.width = (layoutParams != null ? Integer.max(layoutParams.width, this.container.getWidth()
						/ 3) : this.container.getWidth() / 3);
			}
		} else if (layoutParams2 != null) {
			layoutParams2.width = ViewUtils.measureTextWidth(textView2);
		}
		textView2.setLayoutParams(layoutParams2);
		return layoutParams.width > layoutParams2.width ? textView : textView2;
	}

	/**
	 * Gives both leading views the same width, the container width minus the chosen view's width:
	 * container 900 and a chosen width of 300 leave 600 each. The first view's params are used
	 * without a null check, unlike the second's.
	 */
	private final void sizeRemainingView(TextView textView, TextView textView2, View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		ViewGroup.LayoutParams layoutParams2 = textView.getLayoutParams();
		layoutParams2.width = this.container.getWidth() - layoutParams.width;
		ViewGroup.LayoutParams layoutParams3 = textView2.getLayoutParams();
		if (layoutParams3 != null) {
			layoutParams3.width = this.container.getWidth() - layoutParams.width;
		}
	}
}
