/*
 * Binds fields of the half-circular progress layout by handing each one to the arc gauge view,
 * whose bind result decides whether the field counts as handled.
 */
package app.ui;

import android.view.View;

import com.cm_prod.bad.R;

public final class ArcGaugeItemHandler extends LayoutIdBinder {

    public ArcGaugeItemHandler() {
        super(R.layout.spid_item_generic_progress_half_circular);
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        GaugeView gaugeView = view.findViewById(R.id.arc_gauge_view);
        return gaugeView.bind(field);
    }
}
