/*
 * Item view that builds the base SpidItemView layout and then stretches it to the parent's full
 * height with all margins set to zero.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

final class FullBleedItemView extends SpidItemView {
    public FullBleedItemView(Fragment fragment, SpidItem item) {
        super(fragment, item);
        Intrinsics.checkNotNullParameter(fragment, "");
        Intrinsics.checkNotNullParameter(item, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "");
        View view = super.onCreateView(inflater, parent);
        // Copying the current params into MarginLayoutParams keeps the existing width while
        // allowing margins to be set.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // The item fills the parent's height. Margins are cleared so it
        // reaches the edges.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);
        // The new object replaces the old one, so any parent-specific params subclass becomes
        // plain MarginLayoutParams.
        view.setLayoutParams((ViewGroup.LayoutParams)params);
        return view;
    }
}
