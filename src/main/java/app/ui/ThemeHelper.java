/*
 * Static helpers that read theme-dependent values: colors, drawables, dimensions and other
 * attributes resolved through AppContext2 from ShapeFill.ResourceIds attribute arrays, plus a
 * per-template color, status icon lookups, a dark-theme flag and an activity's manifest theme. The
 * class holds no fields, so each call works only from the context, theme or activity passed in. As
 * a Runnable, run builds the application's HTTP client through MyApplication.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.fragment.app.Fragment;

public final class ThemeHelper implements Runnable {
	/**
	 * These attribute getters differ only in which ShapeFill.ResourceIds array and AppContext2
	 * resolver they use; index is passed through unchanged.
	 */
	public static final int getColorAttr(Context context, int index) {
		Intrinsics.checkNotNullParameter(context, "");
		int[] attrs = ShapeFill.ResourceIds.COLOR_ATTRS;
		Intrinsics.checkNotNullExpressionValue(attrs, "");
		return AppContext2.resolveColor(context, attrs, index);
	}

	public static final Drawable getDrawableAttr(Context context, int index) {
		Intrinsics.checkNotNullParameter(context, "");
		int[] attrs = ShapeFill.ResourceIds.DRAWABLE_ATTRS;
		Intrinsics.checkNotNullExpressionValue(attrs, "");
		return AppContext2.resolveDrawable(context, attrs, index);
	}

	public static final int getDimenAttr(Context context, int index) {
		Intrinsics.checkNotNullParameter(context, "");
		int[] attrs = ShapeFill.ResourceIds.DIMEN_ATTRS;
		Intrinsics.checkNotNullExpressionValue(attrs, "");
		return AppContext2.resolveDimension(context, attrs, index);
	}

	public static final int getBoolAttr(Context context, int index) {
		Intrinsics.checkNotNullParameter(context, "");
		int[] attrs = ShapeFill.ResourceIds.BOOL_ATTRS;
		Intrinsics.checkNotNullExpressionValue(attrs, "");
		return AppContext2.resolveBoolean(context, attrs, index);
	}

	/**
	 * Unlike the getters above, this resolves against the context's current theme object, using
	 * the THEME_ATTRS array.
	 */
	public static final int getThemeAttr(Context context, int index) {
		Intrinsics.checkNotNullParameter(context, "");
		Resources.Theme theme = context.getTheme();
		Intrinsics.checkNotNullExpressionValue(theme, "");
		int[] attrs = ShapeFill.ResourceIds.THEME_ATTRS;
		Intrinsics.checkNotNullExpressionValue(attrs, "");
		return AppContext2.resolveThemeValue(theme, attrs, index);
	}

	/**
	 * Maps each of the seven templates to its own index within COLOR_ATTRS and resolves it like
	 * getColorAttr; any constant not listed in the switch also falls to the first template's
	 * color.
	 */
	public static final int getTemplateColor(SpidItem.SpidTemplate spidTemplate, Context context) {
		Intrinsics.checkNotNullParameter(context, "");
		int[] attrs = ShapeFill.ResourceIds.COLOR_ATTRS;
		Intrinsics.checkNotNullExpressionValue(attrs, "");
		int templateColor;
		// A missing template falls back to the first template's color.
		if (spidTemplate == null) {
			templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_1;
		} else {
			switch (spidTemplate) {
				case TEMPLATE_1:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_1;
					break;
				case TEMPLATE_2:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_2;
					break;
				case TEMPLATE_3:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_3;
					break;
				case TEMPLATE_4:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_4;
					break;
				case TEMPLATE_5:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_5;
					break;
				case TEMPLATE_6:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_6;
					break;
				case TEMPLATE_7:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_7;
					break;
				default:
					templateColor = ShapeFill.ResourceIds.TEMPLATE_COLOR_1;
					break;
			}
		}
		return AppContext2.resolveColor(context, attrs, templateColor);
	}

	/**
	 * Only the two confirmation icon names are recognized, by exact match; any other name returns
	 * null without reading resources. A recognized name's index goes through getBoolAttr and the
	 * result is boxed.
	 */
	public static final Integer getStatusIconRes(String iconName, Context context) {
		Intrinsics.checkNotNullParameter(iconName, "");
		Intrinsics.checkNotNullParameter(context, "");
		Integer iconRes = null;
		Integer attr = Intrinsics.areEqual((Object) iconName, (Object) "ic_confirmation_success") ? (Integer) ShapeFill.ResourceIds.ICON_CONFIRMATION_SUCCESS :
				Intrinsics.areEqual((Object) iconName, (Object) "ic_confirmation_failure") ? ShapeFill.ResourceIds.ICON_CONFIRMATION_FAILURE : null;
		if (attr != null) {
			iconRes = Integer.valueOf(ThemeHelper.getBoolAttr(context, attr.intValue()));
		}
		return iconRes;
	}

	/**
	 * Returns the fragment's theme id only when it implements ThemeHost; any other fragment gives
	 * null.
	 */
	public static final ThemeId getFragmentOwner(Fragment fragment) {
		Intrinsics.checkNotNullParameter(fragment, "");
		ThemeHost themeHost = fragment instanceof ThemeHost ? (ThemeHost) fragment : null;
		return themeHost != null ? themeHost.getTheme2() : null;
	}

	/**
	 * Reads one integer attribute with 8 as the fallback when the theme doesn't set it, and
	 * reports dark only when the value is 0. The TypedArray is recycled after the read so it can
	 * be reused, which must come last.
	 */
	public static final boolean isDarkTheme(Resources.Theme theme) {
		Intrinsics.checkNotNullParameter(theme, "");
		int[] iArr = ShapeFill.ResourceIds.DARK_THEME_ATTRS;
		Intrinsics.checkNotNullExpressionValue(iArr, "");
		TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(iArr);
		Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "");
		boolean dark = obtainStyledAttributes.getInt(ShapeFill.ResourceIds.DARK_THEME_INDEX, 8) == 0;
		obtainStyledAttributes.recycle();
		return dark;
	}

	public static final int getActivityThemeRes(Activity activity) {
		try {
			ActivityInfo activityInfo;
			Intrinsics.checkNotNullParameter(activity, "");
			// From API 33 the flags-object overload of getActivityInfo is used and older releases
			// use the int overload; both pass no flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.ComponentInfoFlags.of(0));
			} else {
				activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
			}
			// Returns the activity's own theme or, when the manifest gives it none, the
			// application's theme.
			return activityInfo.getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			// The checked lookup failure leaves unchanged through sneakyThrow, so callers get
			// NameNotFoundException without this method declaring it.
			throw sneakyThrow(e);
		}
	}

	@Override
	public void run() {
		MyApplication.buildHttpClient();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes this cast do nothing at runtime, so the original exception object is
		// thrown as is; the RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
