/*
 * Static view and resource helpers: name-to-id lookups through ResourceHelper, adding a "spid_"
 * key prefix, climbing to an ancestor with a given id, unwrapping a single child, cross-fading an
 * ImageView to a new drawable, reading an intent's target class, and scrolling a hidden view into
 * sight. Several lookups use the application instance from AppContext2 rather than a passed
 * context. As a Runnable, run starts the session through MyApplication.initSession2.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public final class ViewHelper2 implements Runnable {
	public static final int getStringResId(String name) {
		Intrinsics.checkNotNullParameter(name, "");
		return ResourceHelper.getIdByName(AppContext2.getInstance(), name);
	}

	/**
	 * Adds "spid_" only when it is missing, so "title" becomes "spid_title" while "spid_title"
	 * stays as is. Both public wrappers below reject null first and give identical results.
	 */
	private static final String prefixedKey(String key) {
		return !StringUtils.startsWith(key, "spid_", false) ? "spid_".concat(String.valueOf(key)) : key;
	}

	public static final String toPrefixedKey(String key) {
		Intrinsics.checkNotNullParameter(key, "");
		return ViewHelper2.prefixedKey(key);
	}

	public static final String toPrefixedKeyAlt(String key) {
		Intrinsics.checkNotNullParameter(key, "");
		return ViewHelper2.prefixedKey(key);
	}

	public static final int getDrawableResId(String name) {
		Intrinsics.checkNotNullParameter(name, "");
		return ResourceHelper.getLayoutByName(AppContext2.getInstance(), name);
	}

	// Looks up the "spid_"-prefixed name first, then the plain name; 0 means not found.
	public static final Integer getResIdOrNull(String name, Context context) {
		Intrinsics.checkNotNullParameter(name, "");
		Intrinsics.checkNotNullParameter(context, "");
		int drawableIdByName = ResourceHelper.getDrawableIdByName(context, ViewHelper2.toPrefixedKeyAlt(name));
		if (drawableIdByName == 0) {
			Integer unprefixedId = ResourceHelper.getDrawableIdByName(context, name);
			return unprefixedId.intValue() == 0 ? (Integer) null : unprefixedId;
		}
		return Integer.valueOf(drawableIdByName);
	}

	/**
	 * Uses the same prefixed-then-plain lookup order as getResIdOrNull and returns null when
	 * neither name exists, otherwise the drawable loaded through ContextCompat.
	 */
	public static final Drawable getDrawable(String name, Context context) {
		Intrinsics.checkNotNullParameter(name, "");
		Intrinsics.checkNotNullParameter(context, "");
		Integer resIdOrNull = ViewHelper2.getResIdOrNull(name, context);
		if (resIdOrNull != null) {
			return ContextCompat.getDrawable(context, resIdOrNull.intValue());
		}
		return null;
	}

	/**
	 * Returns only the entry part of the name, without package or type; an id that doesn't exist
	 * makes getResourceEntryName throw Resources.NotFoundException.
	 */
	public static final String getResourceName(int i, Resources resources) {
		Intrinsics.checkNotNullParameter(resources, "");
		String resourceEntryName = resources.getResourceEntryName(i);
		Intrinsics.checkNotNullExpressionValue(resourceEntryName, "");
		return resourceEntryName;
	}

	// Default-argument variant: bit 0 of mask selects the application's resources.
	public static String getResourceName(int i, Resources resources, int mask, Object obj) {
		if ((mask & 1) != 0) {
			resources = AppContext2.getInstance().getResources();
			Intrinsics.checkNotNullExpressionValue(resources, "");
		}
		return ViewHelper2.getResourceName(i, resources);
	}

	/**
	 * Checks the view itself before climbing through parent groups; a matching view that isn't a
	 * ViewGroup returns null instead of searching further up, and running out of parents returns
	 * null too.
	 */
	public static final ViewParent findParentById(View view, int i) {
		Intrinsics.checkNotNullParameter(view, "");
		if (view.getId() == i) {
			return view instanceof ViewGroup ? (ViewGroup) view : null;
		} else {
			ViewGroup parentGroup = ViewUtils.getParentGroup(view);
			if (parentGroup != null) {
				return ViewHelper2.findParentById((View) parentGroup, i);
			}
			return null;
		}
	}

	/**
	 * Returns a child only for a ViewGroup with exactly one child; no children, several children
	 * or a plain View give null.
	 */
	public static final View getOnlyChild(View view) {
		Intrinsics.checkNotNullParameter(view, "");
		ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
		if (viewGroup != null) {
			ViewGroup viewGroup2 = ((ViewGroup) view).getChildCount() == 1 ? viewGroup : null;
			if (viewGroup2 != null) {
				return viewGroup2.getChildAt(0);
			}
			return null;
		}
		return null;
	}

	// Default-argument variant: bit 1 of mask selects the default duration.
	public static void fadeImageTo(ImageView imageView, Integer drawableRes, long durationMs, int mask, Object obj) {
		// When bit 1 is set, 700 ms replaces whatever duration was passed.
		if ((mask & 2) != 0) {
			durationMs = 700;
		}
		ViewHelper2.fadeImageTo(imageView, drawableRes, durationMs);
	}

	/**
	 * Splits durationMs into a fade-out and a fade-in of durationMs / 2 each, so the default 700
	 * gives 350 + 350, and 701 also gives 350 + 350 through integer division. A null drawableRes clears
	 * the image.
	 */
	public static final void fadeImageTo(final ImageView imageView, final Integer drawableRes, final long durationMs) {
		Intrinsics.checkNotNullParameter(imageView, "");
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(durationMs / 2);
		// Keeping the faded-out state stops the old image from flashing back at full opacity
		// before the new drawable is set.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener((Animation.AnimationListener) new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ImageView imageView2 = imageView;
				Integer resId = drawableRes;
				imageView2.setImageDrawable(resId != null ? AppCompatResources.getDrawable(imageView2.getContext(), resId.intValue()) : null);
				ImageView imageView3 = imageView;
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(durationMs / 2);
				alphaAnimation.setFillAfter(true);
				imageView3.startAnimation((Animation) alphaAnimation);
			}
		});
		imageView.startAnimation((Animation) alphaAnimation);
	}

	/**
	 * A null intent, or one with no explicit component, gives null.
	 */
	public static final String getIntentClassName(Intent intent) {
		if (intent != null) {
			ComponentName component = intent.getComponent();
			if (component != null) {
				return component.getClassName();
			}
		}
		return null;
	}

	/**
	 * Acts only when the view is shown; if layout is still pending, the scroll waits for the next
	 * layout pass so the visible rect is measured on final positions. The target is rect.top minus
	 * a quarter of the scroll view height: rect.top 1200 and height 800 scroll to 1000, leaving
	 * some space above the view.
	 */
	public static final void scrollToViewIfHidden(final ScrollView scrollView, final View view) {
		Intrinsics.checkNotNullParameter(scrollView, "");
		Intrinsics.checkNotNullParameter(view, "");
		if (view.isShown()) {
			if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested()) {
				view.addOnLayoutChangeListener((View.OnLayoutChangeListener) new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						Intrinsics.checkNotNullParameter(changedView, "");
						// Removing itself first makes the listener run once, not on every later
						// layout change.
						changedView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) this);
						Rect rect = new Rect();
						// getLocalVisibleRect returns false when no part of the view is visible,
						// so a view that is already partly on screen is not scrolled.
						if (!view.getLocalVisibleRect(rect)) {
							scrollView.smoothScrollTo(0, rect.top - (scrollView.getHeight() / 4));
						}
					}
				});
				return;
			}
			Rect rect = new Rect();
			if (!view.getLocalVisibleRect(rect)) {
				scrollView.smoothScrollTo(0, rect.top - (scrollView.getHeight() / 4));
			}
		}
	}

	/**
	 * Starts the session through MyApplication when this helper is run, for example on another
	 * thread.
	 */
	@Override
	public void run() {
		MyApplication.initSession2();
	}
}
