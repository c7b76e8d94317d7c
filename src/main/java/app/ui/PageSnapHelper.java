/*
 * Snap helper for horizontal lists that aligns the chosen item's start edge with the list's padded
 * start. It moves on to the next item once the first visible one has scrolled more than half out
 * of view. For vertical linear layouts it uses LinearSnapHelper's own choice of view. One
 * horizontal OrientationHelper is cached and rebuilt whenever a different layout manager is
 * passed.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

final class PageSnapHelper extends LinearSnapHelper {
    private OrientationHelper orientationHelper;

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // Any other layout manager type is rejected, so this helper must be attached to a
            // RecyclerView that uses LinearLayoutManager.
            String message = Reflection.getOrCreateKotlinClass(this.getClass()).getSimpleName() + " is only compatible with a LinearLayoutManager";
            throw new IllegalArgumentException(message.toString());
        } else {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            // A manager that can scroll in neither direction gets null, which means no snap.
            return linearLayoutManager.canScrollHorizontally() ? this.findSnapViewHorizontal(linearLayoutManager, this.getOrientationHelper(layoutManager)) : (linearLayoutManager.canScrollVertically() ? super.findSnapView(layoutManager) : null);
        }
    }

    // Snaps to the next item once the first visible one is less than half shown
    private final View findSnapViewHorizontal(LinearLayoutManager linearLayoutManager, OrientationHelper orientationHelper) {
        View snapView = null;
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        // -1 means no item is visible, as in an empty list, so snapView stays null.
        if (firstVisiblePosition != -1) {
            int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int lastPosition = linearLayoutManager.getItemCount() - 1;
            View view = linearLayoutManager.findViewByPosition(firstVisiblePosition);
            // For a 300px item whose end is at 120px, 120 < 150 and the next position is chosen.
            // With its end at 200px, the first item is kept unless the last item is fully visible.
            if (orientationHelper.getDecoratedEnd(view) < orientationHelper.getDecoratedMeasurement(view) / 2) {
                view = linearLayoutManager.findViewByPosition(firstVisiblePosition + 1);
            } else if (lastVisiblePosition == lastPosition) {
                view = linearLayoutManager.findViewByPosition(lastPosition);
            }

            snapView = view;
        }

        return snapView;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        Intrinsics.checkNotNullParameter(layoutManager, "");
        Intrinsics.checkNotNullParameter(targetView, "");
        // Only an x distance is returned; y is always 0.
        return new int[]{this.distanceToStart(targetView, this.getOrientationHelper(layoutManager)), 0};
    }

    private final int distanceToStart(View targetView, OrientationHelper helper) {
        // A decorated start of 40 with 16 start padding gives 24, so the list scrolls 24px to
        // bring the target to its start.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private final OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper widthHelper = this.orientationHelper;
        // Rebuilt when none exists yet or the cached helper belongs to another layout manager.
        if (widthHelper == null || (widthHelper != null ? widthHelper.getLayoutManager() : null) != layoutManager) {
            this.orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        OrientationHelper helper = this.orientationHelper;
        Intrinsics.checkNotNull(helper);
        return helper;
    }

    public PageSnapHelper() {
    }
}
