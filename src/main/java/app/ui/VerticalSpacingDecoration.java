/*
 * Adds spacing above the second item of a RecyclerView and below the last one.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public VerticalSpacingDecoration(int i) {
        this.spacing = i;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "");
        Intrinsics.checkNotNullParameter(view, "");
        Intrinsics.checkNotNullParameter(recyclerView, "");
        Intrinsics.checkNotNullParameter(state, "");
        // The default implementation sets rect to zero, so every item other than these two gets no
        // offsets.
        super.getItemOffsets(rect, view, recyclerView, state);
        // Example with 3 items: item 1 gets top spacing and item 2 gets bottom spacing. A single
        // item gets only bottom spacing, because it is both the first and the last.
        if (recyclerView.getChildAdapterPosition(view) == 1) {
            rect.top = this.spacing;
        }
        if (recyclerView.getChildAdapterPosition(view) + 1 == state.getItemCount()) {
            rect.bottom = this.spacing;
        }
    }
}
