/*
 * Horizontal, non-reversed LinearLayoutManager. Extra layout space on both sides is the product of
 * two constructor values, or the library default when the first value is -1.
 */
package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

final class PagedLinearLayoutManager extends LinearLayoutManager {
    private final int extraSpaceRule;
    private final int extraSpaceUnit;

    public PagedLinearLayoutManager(Context context, int extraSpaceRule, int extraSpaceUnit) {
        // 0 selects horizontal orientation and false keeps item order unreversed.
        super(context, 0, false);
        Intrinsics.checkNotNullParameter(context, "");
        this.extraSpaceRule = extraSpaceRule;
        this.extraSpaceUnit = extraSpaceUnit;
    }

    @Override
    public void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        Intrinsics.checkNotNullParameter(state, "");
        Intrinsics.checkNotNullParameter(extraLayoutSpace, "");
        if (this.extraSpaceRule == -1) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
        } else {
            // Rule 2 with unit 400 lays out 800px beyond each edge, and rule 0 gives no extra
            // space. The int product can overflow for very large inputs.
            int extraSpace = this.extraSpaceRule * this.extraSpaceUnit;
            extraLayoutSpace[0] = extraSpace;
            extraLayoutSpace[1] = extraSpace;
        }
    }
}
