package app.ui

import android.app.Activity
import android.content.Intent
import com.cm_prod.bad.R
import java.io.Serializable
import java.util.HashMap

/**
 * Container for navigation routers and factories.
 */
class RouteConfig {
    /**
     * Maps a [SpidResponse] to the corresponding Activity class to launch.
     * By default, puts the [SingleContentActivity] layout extras into the map (the colored single-fragment
     * layout when the only item is a detail confirmation) and returns [SingleContentActivity].
     */
    var activityRouter: (
        SpidResponse,
        HashMap<String, Serializable>
    ) -> Class<out SingleContentActivity> = { request, extras ->
        val allSpidItems = request.view?.allSpidItems
        val layoutId = if (allSpidItems != null && allSpidItems.size == 1 &&
            allSpidItems.any { it.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation) }
        ) {
            // The coloured layout is used only when there is exactly one item and it uses the
            // detail-confirmation layout. A null list, an empty list or two items fall back to the
            // plain layout.
            R.layout.spid_activity_layout_single_fragment_colored
        } else {
            R.layout.spid_activity_layout_single_fragment
        }
        extras.putAll(SingleContentActivity.buildExtras(layoutId))
        SingleContentActivity::class.java
    }

    /**
     * Maps an integer type to the corresponding class to display.
     */
    var fragmentRouter: (
        Int,
        HashMap<String, Serializable>
    ) -> Class<out SpidLoadingActivity>? = { resultType, _ ->
        SpidLoadingActivity.IntentFactory.activityClasses[resultType]
    }

    /**
     * Returns the [LoadingActivity] class to use for the given extras.
     */
    var dialogRouter: (
        HashMap<String, Serializable>,
    ) -> Class<out LoadingActivity> = { _ ->
        LoadingActivity::class.java
    }

    /**
     * Callback receiving a [SingleContentActivity]; does nothing by default.
     */
    var screenCallback: (SingleContentActivity) -> Unit = {}

    /**
     * Builds a list of [Intent]s from a base intent and a [NavigationScreen]; returns null by default.
     */
    var intentBuilder: (Intent, NavigationScreen) -> List<Intent>? = { _, _ -> null }

    /**
     * Unlike the routers above, this has no default and stays null until configured.
     */
    var resultCodeMapper: ((Activity, Int) -> Int)? = null
}
