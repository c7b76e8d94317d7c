/*
 * List row that only passes a fixed layout resource to ListItem3.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class FocusThiefItem extends ListItem3 {
	public FocusThiefItem() {
		super(R.layout.re_lisa_element_focus_thief);
	}
}
