/*
 * A ListItem2 whose holder section expands and collapses on click. After createView, it waits for
 * the holder's first global layout, records the measured height as the expanded height, then snaps
 * to the initial state with no animation. Later clicks call toggle, which rotates the optional
 * arrow between 0 and 180 degrees and animates the holder height between 0 and the recorded height
 * over 300 ms.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm_prod.bad.R;

public class ExpandableItem extends ListItem2 implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
	public ExpandableItem(String title, String subtitle, int layoutId, boolean isExpanded) {
		super(title,subtitle,layoutId);
		expanded = isExpanded;
	}

	public ExpandableItem(int layoutId, boolean isExpanded) {
		this(null,null,layoutId,isExpanded);
	}

	private boolean expanded=false;

	@Nullable private Integer expandedHeight = 0;
	@Nullable private View arrowView;
	@Nullable private View holderView;

	@NonNull
	@Override
	public View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parentView) {
		View view = super.createView(inflater, parentView);

		// The layout must contain holder_VG, because the layout listener registration below
		// dereferences it without a check.
		this.holderView = view.findViewById(R.id.holder_VG);

		// Subclasses return an id here to show a rotating arrow; the default null means there is
		// no arrow.
		if(getArrowViewId()!=null) {
			arrowView = view.findViewById(getArrowViewId());
			arrowView.setVisibility(View.VISIBLE);
		}

		holderView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		// ListItem2.createView has already checked clickable, so setOnClickListener2 is what puts
		// the toggle listener on the built root view.
		this.setClickable(true);// make the item clickable
		this.setOnClickListener2(this); // clicks trigger toggling

		return view;
	}

	@Nullable protected Integer getArrowViewId() { return null;}

	public int getExpandedHeight() {
		return expandedHeight;
	}

	public void setExpandedHeight(int expandedHeight) {
		this.expandedHeight = expandedHeight;
	}

	public void toggle() {
		setExpanded(!expanded,false);
	}

	// animate == true applies the state without animation
	private void setExpanded(boolean expanded, boolean animate) {
		this.expanded = expanded;
		if(animate) {
			if(arrowView!=null) {
				ObjectAnimator.ofFloat(arrowView, "rotation",
						expanded ? 0 : 180,
						expanded ? 180 : 0
				).setDuration(0).start();
			}
			animateHolder(expanded,true);
		} else {
			if(arrowView!=null) {
				ObjectAnimator.ofFloat(arrowView, "rotation",
						expanded ? 0 : 180,
						expanded ? 180 : 0
				).start();
			}
			animateHolder(expanded,false);
		}
	}

	private void animateHolder(boolean expand, boolean instantaneous) {
		// The expanded state targets the recorded height and the collapsed state targets 0.
		int value = expand?getExpandedHeight():0;
		long duration = instantaneous?0:300;
		HeightAnimatorCallable.animateHeight(holderView, value, duration, null);
	}

	@Override
	public void onGlobalLayout() {
		// The listener is removed first so it fires only once; otherwise later layout passes,
		// including those caused by the height animation, would re-measure the holder and reapply
		// the state.
		getHolderView(this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// The holder is measured at its natural height, for example 240 px, and that becomes the
		// target for every later expand.
		storeMeasuredHeight(this, getHolderView(this).getMeasuredHeight());
		// Passing true gives a duration of 0, so the initial expanded or collapsed state appears
		// without visible animation.
		setExpanded(isExpanded(this),true);
	}

	@Override
	public void onClick(View v) {
		this.toggle();
	}

	/**
	 * These static accessors give onGlobalLayout direct access to the private state.
	 */
	static void storeMeasuredHeight(ExpandableItem exItem, Integer value){exItem.expandedHeight = value;}
	static boolean isExpanded(ExpandableItem exItem){return exItem.expanded;}
	static View getHolderView(ExpandableItem exItem){return exItem.holderView;}
}
