/*
 * Shows or hides one container view inside a fragment's layout in response to show and hide
 * events. The container is looked up by id on each event.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentViewController extends SubscriptionHolder {
    private final int containerId;
    private final Fragment fragment;

    public FragmentViewController(Fragment fragment, int containerId) {
        Intrinsics.checkNotNullParameter(fragment, "");
        this.fragment = fragment;
        this.containerId = containerId;
    }

    /**
     * Does nothing when the fragment has no view yet, when its root is not a ViewGroup, or when no
     * child has containerId.
     */
    @Override
    public void onShowEvent(EmptyResult event) {
        Intrinsics.checkNotNullParameter(event, "");
        View view = this.fragment.getView();
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (viewGroup != null) {
            ViewGroup container = (ViewGroup) viewGroup.findViewById(this.containerId);
            if (container != null) {
                ShapeData.setVisible(container, true);
            }
        }
    }

    /**
     * Looks the container up the same way as onShowEvent, so the same missing-view cases are
     * skipped.
     */
    @Override
    public void onHideEvent(ApiResult event) {
        Intrinsics.checkNotNullParameter(event, "");
        View view = this.fragment.getView();
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        ViewGroup container = viewGroup != null ? (ViewGroup) viewGroup.findViewById(this.containerId) : null;
        if (container != null) {
            // The container also stops taking layout space.
            container.setVisibility(View.GONE);
        }
    }
}
