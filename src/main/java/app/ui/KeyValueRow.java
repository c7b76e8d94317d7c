/*
 * Binds key-value rows by handing the key and value text views and their texts_VG container to
 * SplitTextRow.arrangeWhenLaidOut; the item itself is not read.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class KeyValueRow extends LayoutViewRule {

    public KeyValueRow() {
        super(SpidLayouts.INSTANCE.getKeyValueLayouts().clone());
    }

    @Override
    public void onBind(View v, SpidItem i) {
        SplitTextRow.arrangeWhenLaidOut((RelativeLayout) v.findViewById(R.id.texts_VG), (TextView) v.findViewById(R.id.key),
                (TextView) v.findViewById(R.id.value));
    }
}
