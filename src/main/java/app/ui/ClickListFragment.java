/*
 * ArgumentsFragment that also implements ActivityBridge and adapter item clicks, adding no
 * members.
 */
package app.ui;

import android.widget.AdapterView;

public abstract class ClickListFragment extends ArgumentsFragment implements ActivityBridge, AdapterView.OnItemClickListener {

}
