package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

@Suppress("KDocUnresolvedReference")
/**
 * A base activity that displays a toolbar-based layout and dynamically styles it
 * according to the current category.
 *
 * It extends [SingleFragmentActivity4] and automatically applies category-based styling
 * for the app bar, collapsing toolbar, and status bar.
 *
 * Usage:
 * - Subclass this activity if you want to host a single fragment with a themed toolbar.
 *
 * @param fragmentClass The fragment to be displayed inside this activity.
 * @param categoryProvider Optional lambda used to provide a [Category] instance for themed toolbar.
 * @param titleProvider Optional lambda to provide the title text shown in the toolbar.
 * @param layoutRes Layout resource to use (default is [R.layout.re_activity_layout_single_fragment_light]).
 */
abstract class BaseToolbarActivity(
    fragmentClass: Class<out Fragment>,
    @JvmField var categoryProvider: ((SingleFragmentActivity) -> Category?)? = null,
    titleProvider: ((SingleFragmentActivity) -> CharSequence)? = null,
    layoutRes: Int = R.layout.re_activity_layout_single_fragment_light
) : SingleFragmentActivity4(
    fragmentClass = fragmentClass,
    titleProvider = titleProvider,
    layoutRes = layoutRes
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate. Any view missing from the layout makes findViewById return
        // null, and the safe call leaves it unstyled. A null category gives the default style.
        AppBarStyler.applyCategory(this, categoryProvider?.invoke(this))
    }

    /**
     * Helper responsible for applying category-based styling to the app bar,
     * collapsing toolbar, and status bar.
     *
     * The visual style is derived from [buildBackground] and [Category.getStartColor].
     * If no category is provided, the default status bar color is used.
     */
    companion object AppBarStyler {

        /**
         * Applies themed background to the provided activity's toolbar-related views
         * based on the given [Category].
         *
         * @param activity The activity containing the views to style (nothing happens when null).
         * @param category The category providing background and color (can be null for default style).
         */
        fun applyCategory(activity: Activity?, category: Category?) {
            activity?.let { act ->
                act.findViewById<AppBarLayout>(R.id.app_bar_layout)?.background =
                    buildBackground(category, act)

                // A null or root category uses the default colour. Otherwise the category's start
                // colour is used, unless it returns -1, which also falls back to the default.
                act.window?.statusBarColor =
                    if (category == null || category.isRootCategory)
                        ContextCompat.getColor(act, R.color.defaultStartColor)
                    else if (category.getStartColor(act) != -1)
                        category.getStartColor(act)
                    else
                        ContextCompat.getColor(act, R.color.defaultStartColor)

                // Uses the same background as the app bar, so the collapsed toolbar matches it.
                act.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.contentScrim =
                    buildBackground(category, act)
            }
        }

        /**
         * The category's gradient from its start to its end colour; a null or root category gets
         * the default colour.
         */
        private fun buildBackground(category: Category?, context: Context): Drawable =
            if (category == null || category.isRootCategory)
                ColorDrawable(ContextCompat.getColor(context, R.color.defaultStartColor))
            else
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(category.getStartColor(context), category.getEndColor(context)))
    }
}
