/*
 * Owns one instance each of four lifecycle callback objects and registers them, plus a fresh
 * ActivityLoggingCallbacks, with an Application through registerCallbacks. getAllCallbacks reads
 * the four through their getters, so a subclass that overrides a getter changes what is
 * registered.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.app.Application;

import java.util.ArrayList;

public class ApplicationInitializer {
    private ToolbarLifecycleCallbacks primaryModule = new ToolbarLifecycleCallbacks();
    private SessionWatcherComponent secondaryModule = new SessionWatcherComponent();
    private FragmentRegistrationCallbacks fragmentCallbacks = new FragmentRegistrationCallbacks();
    private PlayServicesErrorComponent fallbackModule = new PlayServicesErrorComponent(null);

    public ToolbarLifecycleCallbacks getPrimaryModule() {
        return this.primaryModule;
    }

    public SessionWatcherComponent getSecondaryModule() {
        return this.secondaryModule;
    }

    public FragmentRegistrationCallbacks getFragmentCallbacks() {
        return this.fragmentCallbacks;
    }

    public PlayServicesErrorComponent getFallbackModule() {
        return this.fallbackModule;
    }

    public final void registerCallbacks(Application application) {
        NullChecks.checkNotNullParameter(application, "");
        Iterable<Application.ActivityLifecycleCallbacks> iterableA02 = getAllCallbacks();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableA02, 10));
        // Registration follows list order: toolbar, session watcher, fragment registration,
        // logging, then the Play Services error component.
        for (Application.ActivityLifecycleCallbacks activityLifecycleCallbacks : iterableA02) {
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            arrayList.add(kotlin.Unit.INSTANCE);
        }
    }

    public ArrayList<Application.ActivityLifecycleCallbacks> getAllCallbacks() {
        // Each call builds a new list and a new ActivityLoggingCallbacks, while the other four
        // entries are the same field instances every time. Calling registerCallbacks twice
        // therefore adds those four objects twice.
        return CollectionsKt.arrayListOf(getPrimaryModule(), getSecondaryModule(), getFragmentCallbacks(), new ActivityLoggingCallbacks(), getFallbackModule());
    }
}
