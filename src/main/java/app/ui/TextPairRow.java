/*
 * Binds rich text-pair rows from a clone of the shared rich layouts. It passes two pairs to
 * SplitTextRow.arrangeWhenLaidOut: title with amount inside texts_VG, and subtitle_important with
 * subtitle inside second_row.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class TextPairRow extends LayoutViewRule {

    public TextPairRow() {
        super(SpidLayouts.INSTANCE.getRichLayouts().clone());
    }

    @Override
    public void onBind(View v, SpidItem i) {
        SplitTextRow.arrangeWhenLaidOut((RelativeLayout) v.findViewById(R.id.texts_VG), (TextView) v.findViewById(androidx.loader.R.id.title),
                (TextView) v.findViewById(R.id.amount));
        SplitTextRow.arrangeWhenLaidOut((RelativeLayout) v.findViewById(R.id.second_row), (TextView) v
                .findViewById(R.id.subtitle_important), (TextView) v.findViewById(R.id.subtitle));
    }
}
