/*
 * Interface for fragments that receive a serialized SpidResponse in their arguments. Its default
 * methods give that response, its view and a debug description. The defaults delegate to static
 * helpers in SpidResponseHelper. getViewOf and describeHost read the response through
 * host.getResponse2(), so an implementation that overrides it changes what they see. A host that
 * is not a Fragment or has no arguments gets a null response, as does one whose stored value is
 * another type. Its view is then null, and the description shows null for title and url.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;

import java.io.Serializable;

public interface SpidResponseHost extends NamedItem {
    default SpidResponse getResponse2() { return SpidResponseHelper.getResponse(this); }

    default SpidView getView3() { return SpidResponseHelper.getViewOf(this); }

    default String getLabel() { return SpidResponseHelper.describeHost(this); }

    public static final class SpidResponseHelper {
        private CameraUpdate cameraUpdate;

        // Reads the response passed in the hosting fragment's arguments
        public static SpidResponse getResponse(SpidResponseHost host) {
            Fragment fragment = host instanceof Fragment ? (Fragment)host : null;
            Bundle arguments;
            Serializable serializable;
            if (fragment != null && (arguments = fragment.getArguments()) != null) {
                serializable = arguments.getSerializable("SPID_RESPONSE_EXTRA");
            } else {
                serializable = null;
            }
            // A missing key or a stored value of another type gives null rather than a
            // ClassCastException.
            return serializable instanceof SpidResponse ? (SpidResponse)serializable : null;
        }

        public static SpidView getViewOf(SpidResponseHost host) {

            SpidResponse response = host.getResponse2();
            // A null response gives a null view.
            return response != null ? response.getView() : null;
        }

        public static SpidTabs getTabsOf(SpidResponseHost host) {

            SpidResponse response = host.getResponse2();
            // Same null rule as getViewOf, applied to the tabs.
            return response != null ? response.getTabs() : null;
        }

        public static String describeHost(SpidResponseHost host) {

            String simpleName = host.getClass().getSimpleName();
            Fragment fragment = host instanceof Fragment ? (Fragment)host : null;
            FragmentActivity activity;
            Class activityClass;
            String activityName;
            // A host that is not a Fragment, or one with no activity, shows its activity as null.
            if (fragment != null && (activity = fragment.getActivity()) != null && (activityClass = activity.getClass()) != null) {
                activityName = activityClass.getSimpleName();
            } else {
                activityName = null;
            }
            SpidResponse response = host.getResponse2();
            NavigationScreen content;
            String title;
            if (response != null && (content = response.getContent()) != null) {
                title = content.getTitle();
            } else {
                title = null;
            }
            SpidResponse response1 = host.getResponse2();
            // Produces four lines with each value in brackets; a missing part prints as null, as
            // in "url: [null]".
            return "[" + simpleName + "] \n\tactivity: [" + activityName + "] \n\ttitle: [" + title + "] \n\turl: [" + (response1 != null ? response1.getFromLink() : null) + "]";
        }

        /**
         * Instance state separate from the static helpers; the field is private and changed only
         * through this setter.
         */
        public final CameraUpdate getCameraUpdate() {
            return this.cameraUpdate;
        }

        public final void setCameraUpdate(CameraUpdate cameraUpdate) {
            this.cameraUpdate = cameraUpdate;
        }
    }
}
