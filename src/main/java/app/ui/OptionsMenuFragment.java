/*
 * Base fragment that rebuilds the options menu on each call. It uses getMenuResId when
 * updateEmptyState returns true, or else the fallback menu unless that is null. The host
 * activity's title is read when the fragment is attached.
 */
package app.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

import com.cm_prod.bad.R;

public abstract class OptionsMenuFragment extends BaseFeature {
    private final FragmentHelper2 optionsHelper = new FragmentHelper2(this);
    private String title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        title = getHostActivity().getTitle().toString();
    }

    public int getMenuResId() {
        return R.menu.menu_options;
    }

    /**
     * A subclass returning null gets no menu when updateEmptyState is false.
     */
    public Integer getFallbackMenuId() {
        return R.menu.menu_logged_out;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated calls from stacking menu entries.
        menu.clear();
        if (updateEmptyState()) {
            inflater.inflate(getMenuResId(), menu);
        } else if (getFallbackMenuId() != null) {
            inflater.inflate(getFallbackMenuId(), menu);
        }
        optionsHelper.addMenuItems(menu, inflater);
    }
}
