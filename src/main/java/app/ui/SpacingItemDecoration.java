/*
 * Item decoration that gives each item half of the given spacing on its left and right, so two
 * neighbours end up separated by the full amount.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int sideOffset;

    public SpacingItemDecoration(int space) {
        // Integer halving: an odd space such as 9 gives 4 per side, so items end up 8 apart.
        this.sideOffset = space / 2;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "");
        Intrinsics.checkNotNullParameter(view, "");
        Intrinsics.checkNotNullParameter(parent, "");
        Intrinsics.checkNotNullParameter(state, "");
        // Top and bottom offsets are not set here.
        rect.left = this.sideOffset;
        rect.right = this.sideOffset;
    }
}
