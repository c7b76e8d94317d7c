/*
 * Binds subheader rows by queueing a SubheaderListener on the body. Once the body has a width,
 * that listener lays out the title, subtitle, amount and subtitle amount through TextColumnLayout.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class SubheaderRow extends LayoutViewRule {

    public SubheaderRow() {
        super(SpidLayouts.INSTANCE.getSubheaderLayouts().clone());
    }

    @Override
    public void onBind(View v, SpidItem i) {
        TextView title = (TextView) v.findViewById(androidx.loader.R.id.title);
        TextView amount = (TextView) v.findViewById(R.id.amount);
        TextView subAmount = (TextView) v.findViewById(R.id.subtitle_amount);
        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        ViewGroup body = (ViewGroup) v.findViewById(R.id.subheader_body);
        OutputField outAmount = i != null ? i.findOutput(R.id.amount) : null;
        // The ratio is 0.5 only when the amount output is a LABEL; a missing item or amount output
        // gives 1.0.
        float ratio = (outAmount != null ? outAmount.getType() : null) == OutputField.OutputType.LABEL ? 0.5F : 1.0F;
        body.getViewTreeObserver().addOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) new SubheaderListener(body,
                v, title, subtitle, amount, subAmount, ratio));
    }
}
