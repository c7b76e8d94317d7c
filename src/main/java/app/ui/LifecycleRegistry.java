/*
 * Supplies the application's lifecycle modules: a toolbar handler, a fragment callback registry, a
 * fallback component and the full list of activity lifecycle callbacks. getAllCallbacks extends
 * the base list with fixed adapters, then with the routes of each feature whose flag is on, and
 * finally puts a tracking component at the head. The three module fields are created once per
 * instance, and their getters return them unchanged.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.app.Application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LifecycleRegistry extends ApplicationInitializer {

  private ToolbarLifecycleCallbacks primaryModule = new ToolbarActivityCallbacks();

  private FragmentRegistrationCallbacks fragmentCallbacks = new FragmentLifecycleRegistry();

  /**
   * Built in the instance initializer below from the pinned classes list, after the two fields
   * above are set.
   */
  private PlayServicesErrorComponent fallbackModule;

  {
    // Only an ArrayList is handed on; any other list type is passed as null.
    List pinnedClasses = CollectionUtils.toList(CertificatePinning.getPinnedClasses());
    ArrayList pinnedList = pinnedClasses instanceof ArrayList ? (ArrayList) pinnedClasses : null;
    fallbackModule = new ReasonDialogProvider(pinnedList);
  }

  @Override
  public ToolbarLifecycleCallbacks getPrimaryModule() {
    return primaryModule;
  }

  @Override
  public FragmentRegistrationCallbacks getFragmentCallbacks() {
    return fragmentCallbacks;
  }

  @Override
  public PlayServicesErrorComponent getFallbackModule() {
    return fallbackModule;
  }

  @Override
  public ArrayList<Application.ActivityLifecycleCallbacks> getAllCallbacks() {
    // Starts from whatever the base initializer registers; everything added here follows those
    // entries until the final insertion.
    ArrayList<Application.ActivityLifecycleCallbacks> callbacks = super.getAllCallbacks();
    ActivityLifecycleAdapter[] all = {
        new NavigationBarComponent(), new SessionStartCheck(), new ActivityResumeTracker(),
        new SubscriptionTracker(), new TransactionHandler(), new DisconnectButtonComponent(), new SecureWindowCallbacks(),
        new ThemeStatusBarCallbacks(), new ActivityResumeTracker2()
    };
    // The nine fixed adapters are appended in the listed order.
    callbacks.addAll((Collection) CollectionsKt.listOf(all));
    // Each feature block adds routes only when its flag is on and its provider returns a non-null
    // list, in the order screen, navigation, IRCC, unread count.
    if (FeatureFlags.isScreenRouterEnabled()) {
      ScreenRouter screenRouter = new ScreenRouter();
      List<? extends ActivityLifecycleAdapter> routes = screenRouter.getFeatureRoutes();
      if (routes != null) {
        callbacks.addAll(routes);
      }
    }
    if (FeatureFlags.isNavigationRouterEnabled()) {
      NavigationRouter navRouter = new NavigationRouter();
      List<ActivityLifecycleAdapter> navRoutes = navRouter.getFeatureRoutes();
      if (navRoutes != null) {
        callbacks.addAll(navRoutes);
      }
    }
    if (FeatureFlags.isIrccEnabled(false)) {
      IrccRouter irccRouter = new IrccRouter();
      List<ActivityLifecycleAdapter> irccRoutes = irccRouter.getFeatureRoutes();
      if (irccRoutes != null) {
        callbacks.addAll(irccRoutes);
      }
    }
    if (FeatureFlags.isUnreadCountEnabled()) {
      UnreadCountProvider unreadProvider = new UnreadCountProvider();
      List<ActivityLifecycleAdapter> unreadRoutes = unreadProvider.getFeatureRoutes();
      if (unreadRoutes != null) {
        callbacks.addAll(unreadRoutes);
      }
    }
    // Session tracking comes after all feature routes.
    if (FeatureFlags.isSessionTrackingEnabled()) {
      callbacks.add(new SessionTrackingCallbacks());
    }
    // Inserted at index 0 as the last step, so it heads the list, ahead of even the base
    // callbacks.
    callbacks.add(0, new ActivityTrackingCallbacks());
    return callbacks;
  }

}
