/*
 * Wraps a ControlRow in an inflated list-item layout with a disclosure image beside it, and keeps
 * the row for later retrieval.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class DisclosureCell extends RelativeLayout {
    private final ControlRow row;

    public DisclosureCell(Context context, final ControlRow myRow, final Drawable disclosure) {
        // Delegates with hide false, so the disclosure image is shown.
        this(context, myRow, disclosure, false);
    }


    public DisclosureCell(Context context, final ControlRow myRow, final Drawable disclosure, boolean hide) {
        super(context);

        row = myRow;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(com.cm_prod.bad.R.layout.lisa_listitem_disclosure, this);

        ImageView disclosureView =
                ((ImageView) findViewById(com.cm_prod.bad.R.id.disclosure));

        FrameLayout fl = (FrameLayout) findViewById(com.cm_prod.bad.R.id.holder_cell);

        // The row goes into the holder frame, so it must not already have a parent, or Android's
        // addView throws.
        fl.addView(myRow);

        disclosureView.setImageDrawable(disclosure);
        // INVISIBLE keeps the image's space in the layout, so hidden and shown cells stay aligned.
        if (hide) {
            disclosureView.setVisibility(INVISIBLE);
        }
        else {
            disclosureView.setVisibility(VISIBLE);
        }

        // With exactly one child, that child's background moves to this whole cell; with any other
        // count nothing moves.
        if (myRow.getChildCount() == 1) {
            setBackgroundDrawable(myRow.getChildAt(0).getBackground());
        	myRow.getChildAt(0).setBackgroundDrawable(null);
        }

        requestLayout();
    }

    public final ControlRow getRow() { return row; }

}
