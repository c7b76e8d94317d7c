/*
 * When an AppCompatActivity is created, registers each listener from createFragmentCallbacks on
 * its support FragmentManager. Other activity types, and all other activity events, are left
 * alone.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentRegistrationCallbacks extends ActivityLifecycleAdapter {
    @Override // app.ui.ActivityLifecycleAdapter, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        NullChecks.checkNotNullParameter(activity, "");
        if (activity instanceof AppCompatActivity) {
            // createFragmentCallbacks runs once per created activity, so each activity gets its
            // own listener instances. A subclass can override it to change the set.
            Iterable<FragmentManager.FragmentLifecycleCallbacks> iterableA01 = createFragmentCallbacks();
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableA01, 10));
            for (FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks : iterableA01) {
                ((AppCompatActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
                arrayList.add(kotlin.Unit.INSTANCE);
            }
        }
    }

    public ArrayList<FragmentManager.FragmentLifecycleCallbacks> createFragmentCallbacks() {
        return CollectionsKt.arrayListOf(new FragmentManager.FragmentLifecycleCallbacks[]{new FragmentLoggingCallbacks()});
    }
}
