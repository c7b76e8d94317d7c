/*
 * Fills the cost label of a paid-call phone row from the item's cost_per_minute and cost_per_call
 * outputs. Each is parsed as Money and formatted with the phone amount formatter, then placed into
 * the per-minute or per-call localized template.
 */
package app.ui;

import android.view.View;

import com.cm_prod.bad.R;
import com.ei.views.EiTextView;

import java.util.ArrayList;
import java.util.Objects;

public final class PhoneCostRow extends LayoutViewRule {

    public PhoneCostRow() {
        super(R.layout.spid_item_generic_phonenumber_sva_paid_service_paid_call);
    }

    @Override
    public void onBind(View v, SpidItem i) {
        ArrayList<OutputField> outputs;
        // Null when the item or its outputs list is null, or when formatOutputAmount finds
        // nothing.
        String perMinute = (i == null || (outputs = i.getOutputs()) == null) ? null : formatOutputAmount(outputs,
                "cost_per_minute");
        String perCall = null;
        if (i != null) {
            ArrayList<OutputField> outputs1 = i.getOutputs();
            if (outputs1 != null) {
                perCall = formatOutputAmount(outputs1, "cost_per_call");
            }
        }
        EiTextView costLabel = (EiTextView) v.findViewById(R.id.cost_label);
        CharSequence text;
        // The per-minute cost wins when both costs exist. With neither, the per-call template
        // is shown with an empty cost.
        if (perMinute == null && perCall == null) {
            v.getResources();
            text = Localizer.template(R.string.service_cost_call).put("callCost", (CharSequence) "").toString();
        } else {
            text = perMinute != null
                    ? Localizer.template(R.string.service_cost_minute).put("minuteCost", (CharSequence) perMinute).toString()
                    : Localizer.template(R.string.service_cost_call).put("callCost", (CharSequence) perCall).toString();
        }
        costLabel.setText(text);
    }

    /**
     * Returns null when no output has the given position or its value does not parse.
     * Objects.equals lets outputs with a null position be compared without failing, and only the
     * first match is used.
     */
    private String formatOutputAmount(ArrayList<OutputField> list, String pos) {
        String formatted = null;
        OutputField outputField = null;
        for (OutputField it : list) {
            if (Objects.equals(it.getPosition(), pos)) {
                outputField = it;
                break;
            }
        }
        if (outputField != null) {
            Money money = Money.parse(outputField.getValue());
            if (money != null) {
                formatted = money.format((Formatter) Money.PHONE_AMOUNT_FORMATTER);
            }
        }
        return formatted;
    }
}
