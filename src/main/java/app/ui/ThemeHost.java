/*
 * ThemeHost's default getTheme2 reads a serialized ThemeId from the hosting fragment's arguments
 * under SPID_THEME_EXTRA. It gives null for a non-Fragment host, missing arguments or a value of
 * another type. The nested MapBoundsHelper separately builds and keeps a LatLngBounds from two map
 * positions.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public interface ThemeHost {
    default ThemeId getTheme2() { return MapBoundsHelper.getThemeOf(this); }

    public static final class MapBoundsHelper {
        private LatLngBounds bounds;

        // Reads the theme passed in the hosting fragment's arguments
        public static ThemeId getThemeOf(ThemeHost host) {
            Fragment fragment = host instanceof Fragment ? (Fragment)host : null;
            Bundle arguments;
            Serializable serializable;
            if (fragment != null && (arguments = fragment.getArguments()) != null) {
                serializable = arguments.getSerializable("SPID_THEME_EXTRA");
            } else {
                serializable = null;
            }
            // A stored value of another type gives null rather than a ClassCastException.
            return serializable instanceof ThemeId ? (ThemeId)serializable : null;
        }

        public MapBoundsHelper(MapPosition position1, MapPosition position2) {
            Intrinsics.checkNotNullParameter(position1, "");
            Intrinsics.checkNotNullParameter(position2, "");
            // position1 is the southwest corner and position2 the northeast; LatLngBounds throws
            // IllegalArgumentException when the first latitude is above the second.
            LatLngBounds bounds = new LatLngBounds(position1.getLatLng(), position2.getLatLng());
            this.bounds = bounds;
        }

        public final LatLngBounds getBounds() {
            return this.bounds;
        }
    }
}
