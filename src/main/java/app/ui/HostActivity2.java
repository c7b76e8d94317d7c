/*
 * Bare host screen with an empty title that adds a LegacyWebFragment on every onCreate, including
 * re-creation.
 */
package app.ui;

import android.os.Bundle;

import com.cm_prod.bad.R;

public class HostActivity2 extends BaseActivity2 {
    @Override
    public String getTitleText() {
        return new String();
    }

    @Override
    public int getLayoutId() {
        return R.layout.re_activity_layout_single_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragmentByClass(LegacyWebFragment.class, false);
    }
}
