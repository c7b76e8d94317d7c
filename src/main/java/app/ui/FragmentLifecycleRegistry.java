/*
 * Builds the fragment lifecycle callback list. It starts with the base callbacks and two resume
 * trackers, then adds router and session-tracking callbacks when their feature flags are on.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.SpreadBuilder;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FragmentLifecycleRegistry extends CallbackRegistry {

  @Override
  public ArrayList<FragmentManager.FragmentLifecycleCallbacks> createFragmentCallbacks() {
    SpreadBuilder list = new SpreadBuilder(3);
    // Base callbacks are spread in first, keeping their order ahead of the two trackers.
    list.addSpread(((Collection) super.createFragmentCallbacks()).toArray(new FragmentManager.FragmentLifecycleCallbacks[0]));
    list.add(new FragmentResumeTracker2());
    list.add(new FragmentResumeTracker());
    ArrayList callbacks = CollectionsKt.arrayListOf(list.toArray(new FragmentManager.FragmentLifecycleCallbacks[list.size()]));
    // Router callbacks are added only when the flag is set and the router returns a non-null list.
    if (FeatureFlags.isScreenRouterEnabled()) {
      ScreenRouter screenRouter = new ScreenRouter();
      List<? extends FragmentManager.FragmentLifecycleCallbacks> routes = screenRouter.getFeatureFragmentCallbacks();
      if (routes != null) {
        callbacks.addAll((Collection) routes);
      }
    }

    // Session tracking, when enabled, always ends up last.
    if (FeatureFlags.isSessionTrackingEnabled()) {
      callbacks.add(new ResumeTrackingCallbacks());
    }
    return callbacks;
  }

}
