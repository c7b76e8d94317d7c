/*
 * Builds a list row holding a single button. createView inflates the layout, labels the button,
 * wires the stored click listener and tags the button with this item, then hands the result to the
 * bind listener. setOnClickListener2 can run before or after createView: it always stores the
 * listener, and it also rewires the button when a view already exists.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cm_prod.bad.R;

public final class ButtonItem extends ListItem2 {
    @Override
    public View getView() {
        return this.view2;
    }

    private View view2;

    protected ButtonItem() {
        super(0);
    }

    private String label;

    @Override
    public View createView(LayoutInflater inflater, final ViewGroup parentView) {
        // attachToRoot is false because the parent row adds the returned view itself (see
        // ListItem2.addItemView).
        View view = inflater.inflate(getLayoutId(), parentView, false);
        this.view2 = view;

        Button button = view.findViewById(R.id.button_BT);
        button.setText(label);
        button.setFocusable(true);
        button.setOnClickListener(this.clickListener2);
        // The tag lets a shared listener call getTag() on the clicked button to get back the row
        // item.
        button.setTag(this);

        // The bind listener runs last, so it sees the button with its text and listener already
        // set.
        if (this.bindListener != null) {
            this.bindListener.onBind(this, this.view2);
        }

        return this.view2;
    }

    private View.OnClickListener clickListener2;

    @Override
    public void setOnClickListener2(View.OnClickListener listener) {
        this.clickListener2 = listener;
        View v = this.view2;

        // Before createView there is no button to rewire; the stored listener is applied when the
        // view is built.
        if (v != null && v.findViewById(R.id.button_BT) != null) {
            ((Button) this.view2.findViewById(R.id.button_BT)).setOnClickListener(listener);
            ((Button) this.view2.findViewById(R.id.button_BT)).setTag(this);
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
