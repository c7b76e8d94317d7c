/*
 * Moves the raised shadow from the app bar to a filter or confirmation view when the screen's
 * first item uses one of two generic layouts. applyElevation first checks the first SpidItem
 * against the listed layouts. It then clears the app bar's outline provider and sets an elevation
 * from a dimension resource on the first of the two views found. When that view's parent is the
 * technical header, the parent is raised instead.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SpidElevationHelper {
    private static final Integer[] layoutIds = new Integer[]{R.layout.spid_item_generic_title, R.layout.spid_item_generic_filter};

    public static final void applyElevation(Fragment fragment, SpidView view) {
        Intrinsics.checkNotNullParameter(fragment, "");
        // Nothing happens unless the first item matches; a null view or an empty item list never
        // matches.
        if (hasMatchingLayout(view)) {
            FragmentActivity activity = fragment.getActivity();
            View appBar;
            // A fragment not attached to an activity gets null here, and the app bar step is
            // skipped.
            appBar = activity != null ? activity.findViewById(R.id.app_bar_layout) : null;
            if (appBar != null) {
                appBar.setOutlineProvider(null);
            }

            // Order matters: filter_view is tried before confirmation_view, and only the first one
            // found is raised.
            Integer[] viewIds = new Integer[]{R.id.filter_view, R.id.confirmation_view};
            Collection foundViews = (Collection)(new ArrayList());
            int index = 0;
            int count = viewIds.length;

            while(index < count) {
                int viewId = viewIds[index];
                // The activity is read again for each id, so a null activity just leaves the list
                // empty.
                FragmentActivity currentActivity = fragment.getActivity();
                View found = currentActivity != null ? currentActivity.findViewById(viewId) : null;
                if (found != null) {
                    foundViews.add(found);
                }

                ++index;
            }

            View target = (View)CollectionsKt.firstOrNull((List)foundViews);
            if (target != null) {
                float elevation = target.getContext().getResources().getDimension(R.dimen.spid_elevation_helper);
                ViewGroup parent = ViewUtils.getParentGroup(target);
                boolean isTechnicalHeader = false;
                // When the target sits directly inside the technical header, the header container
                // is raised instead of the target itself.
                if (parent != null && parent.getId() == R.id.spid_technical_header) {
                    isTechnicalHeader = true;
                }

                if (isTechnicalHeader) {
                    parent.setElevation(elevation);
                } else {
                    target.setElevation(elevation);
                }
            }

        }
    }

    private static final boolean hasMatchingLayout(SpidView view) {
        Integer[] ids = layoutIds;
        boolean found = false;

        // Stops at the first listed layout that matches; only the first item of the view is ever
        // examined.
        for (Integer layoutId : ids) {
            int id = layoutId;
            ArrayList<SpidItem> allSpidItems;
            SpidItem firstItem;
            boolean matches = view != null && (allSpidItems = view.getAllSpidItems()) != null
                    && (firstItem = (SpidItem)CollectionsKt.firstOrNull((List)allSpidItems)) != null
                    && firstItem.isLayoutEqualsToResource(id);
            if (matches) {
                found = true;
                break;
            }
        }

        return found;
    }
}
