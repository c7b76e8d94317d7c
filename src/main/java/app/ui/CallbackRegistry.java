/*
 * Extends the inherited fragment callback list with a fragment tracker and a view-creation hook,
 * each created once per registry and exposed through its getter.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.SpreadBuilder;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collection;

public class CallbackRegistry extends FragmentRegistrationCallbacks {
	private final FragmentTracker fragmentTracker = new FragmentTracker();
	private final FragmentViewCallbacks viewCallbacks = new FragmentViewCallbacks();

	public FragmentTracker getLifecycleCallbacks() {
		return this.fragmentTracker;
	}

	public FragmentViewCallbacks getViewCallbacks() {
		return this.viewCallbacks;
	}

	@Override
	public ArrayList<FragmentManager.FragmentLifecycleCallbacks> createFragmentCallbacks() {
		// Holds the three pieces added below in order: the inherited callbacks spread out first,
		// then the tracker, then the view callbacks, so the returned list keeps the inherited ones
		// ahead of these two.
		SpreadBuilder trackerBuilder = new SpreadBuilder(3);
		trackerBuilder.addSpread(((Collection) super.createFragmentCallbacks()).toArray(new FragmentManager.FragmentLifecycleCallbacks[0]));
		trackerBuilder.add(getLifecycleCallbacks());
		trackerBuilder.add(getViewCallbacks());
		return CollectionsKt.arrayListOf((FragmentManager.FragmentLifecycleCallbacks[]) trackerBuilder.toArray(new FragmentManager.FragmentLifecycleCallbacks[trackerBuilder.size()]));
	}
}
