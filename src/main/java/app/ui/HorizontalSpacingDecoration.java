/*
 * Spaces out the items of a RecyclerView: each item gets spacing below it, and neighbors get
 * spacing on the sides that face each other.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public HorizontalSpacingDecoration(int i) {
        this.spacing = i;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // With 3 items and spacing 8: item 0 gets right 8, item 1 gets left and right 8, and item
        // 2 gets left 8, so neighbors end up 16 apart.
        if (recyclerView.getChildAdapterPosition(view) + 1 != state.getItemCount()) {
            rect.right = this.spacing;
        }
        if (recyclerView.getChildAdapterPosition(view) != 0) {
            rect.left = this.spacing;
        }
        rect.bottom = this.spacing;
    }
}
