package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class OperationDetailsShimmerCell extends ListItem3 {
    private final CarbonTransaction card;

    public OperationDetailsShimmerCell(CarbonTransaction carbonTransaction) {
        super(com.cm_prod.bad.R.layout.re_molecule_pfm_operation_details_shimmer);
        Intrinsics.checkNotNullParameter(carbonTransaction, "");
        this.card = carbonTransaction;
    }

    @Override // app.ui.ListItem3
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        CharSequence charSequence = (CharSequence) this.card.getCardId();
        // Card views are shown only for a non-blank card id; otherwise the layout defaults stay.
        if (!(charSequence == null || StringUtils.isBlank(charSequence))) {
            KeyframeParser.showCardViews(onCreateView);
        }
        View findViewById = onCreateView.findViewById(com.cm_prod.bad.R.id.date_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        // Follows the feature flag on each view creation. The date icon must exist in the layout,
        // or the null check throws.
        ShapeData.setVisible(findViewById, FeatureFlags.isIconVisible());
        return onCreateView;
    }
}
