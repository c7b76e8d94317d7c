package app.ui

import com.google.android.gms.maps.CameraUpdate

/**
 * Holds one camera move of the map (to bounds or to a position and zoom), built by CameraUpdates.
 */
class SpidResponseHelper {

    private lateinit var cameraUpdate: CameraUpdate

    fun setCameraUpdate(update: CameraUpdate) {
        cameraUpdate = update
    }

    /** Throws until an update has been set. */
    fun getCameraUpdate(): CameraUpdate = cameraUpdate
}
