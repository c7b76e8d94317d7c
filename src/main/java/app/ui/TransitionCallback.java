package app.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * onBindGroup receives the whole group list alongside the item being bound.
 */
public interface TransitionCallback {
	void onBind(ActionItem actionItem, View view);

	void onBindGroup(ActionItem actionItem, ArrayList<ActionItem> arrayList, View view);
}
