/*
 * Row that shows a phone number and its call cost, colored and given a background by the phone
 * type, and dials the number when clicked. createView builds a fresh view each time, and onClick
 * reads the stored number.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class PhoneItem extends ListItem2 implements View.OnClickListener {

    private String cost;
    private String number;
    private PhoneInfo.PhoneType phoneType;

    public PhoneItem(String contentData, String currentBakcgroundBands, PhoneInfo.PhoneType phoneType) {
        super(R.layout.special_phone_item);
        this.number = contentData;
        this.cost = currentBakcgroundBands;
        this.phoneType = phoneType;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewgroup) {

        // Inflates without attaching to the parent and stores the result in the inherited view
        // field.
        view = inflater.inflate(getLayoutId(), viewgroup, false);

        TextView title = view.findViewById(androidx.loader.R.id.title);
        TextView telephoneNumber = view.findViewById(R.id.telephone_number); //@+id/telephone_number
        TextView costLabel = view.findViewById(R.id.cost_label); //@+id/cost_label
        ViewGroup costHolder= (ViewGroup) view.findViewById(R.id.cost_holder); //@+id/cost_holder
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.holder); //@+id/holder

        // The title is hidden, so only the number and the cost show.
        title.setVisibility(View.GONE);
        telephoneNumber.setText(this.number);
        // The phone type picks both the number's text color and, below, the cost holder's
        // background.
        telephoneNumber.setTextColor(CallCostPresenter.getServiceColor(this.phoneType));
        costLabel.setText(this.cost);
        costHolder.setBackgroundDrawable(CallCostPresenter.getServiceIcon(this.phoneType));
        // The listener goes on the holder layout, with this item handling the click.
        layout.setOnClickListener(this);
        return view;
    }

    /**
     * Dials the number when the row is clicked.
     */
    @Override
    public void onClick(View view) {
        // Uses the clicked view's context, so the item needs no stored context.
        IntentHelper.dialPhone(view.getContext(), getNumber(this));
    }

    static String getNumber(PhoneItem item) {
        return item.number;
    }
}
