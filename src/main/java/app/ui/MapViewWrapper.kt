/*
 * Holds a Google Maps MapView whose camera starts at the position from NearbyPlaces at zoom 2, and
 * forwards host lifecycle calls to it. Following the MapView contract, the host calls onCreate
 * first, and loadMap hands a MapController to getMapAsync. The companion object is separate from
 * the map: it creates an empty PDF file in a cache subdirectory and passes it as the destination
 * to SpidFileDownloader.download. That call reports progress through the optional callback and
 * returns an ExportResult.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.ViewParent
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MapViewWrapper(private val context: Context) {
    private val zoomLevel = 2f
    /**
     * zoomLevel must be declared above this line, because property initializers run in order and
     * zoom would otherwise read 0f.
     */
    private val cameraPosition = CameraPosition.builder().target(defaultTarget()).zoom(zoomLevel).build()
    val mapView: MapView? = MapView(context, GoogleMapOptions().camera(cameraPosition))
    val mapParent: ViewParent? get() = mapView?.parent

    /** The last known position (none yet: 0, 0), which the world-level zoom shows in its context. */
    private fun defaultTarget(): LatLng = NearbyPlaces.getState().let { LatLng(it.latitude, it.longitude) }
    fun onCreate(savedInstanceState: Bundle?) {
        mapView?.onCreate(savedInstanceState)
    }

    fun onDestroy() {
        mapView?.onDestroy()
    }
    fun onLowMemory() {
        mapView?.onLowMemory()
    }
    fun onPause() {
        mapView?.onPause()
        // Pause also stops the map, and onResume starts it again before resuming, so both
        // start/stop and resume/pause stay paired.
        mapView?.onStop()
    }
    fun onResume() {
        mapView?.onStart()
        mapView?.onResume()
    }
    fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    fun loadMap(map: MapController) {
        mapView?.getMapAsync(map)
    }

    companion object {
        /**
         * Runs on Dispatchers.Default and reuses an existing file without clearing it. For
         * example, destDir cache/pdf and baseName "report" give cache/pdf/report.pdf.
         */
        suspend fun generatePdf(destDir: File, baseName: String): File = withContext(Dispatchers.Default) {
            val pdf = File(destDir, "$baseName.pdf")
            if (!pdf.exists()) pdf.createNewFile()
            pdf
        }
        fun getPdfCacheDir(): File {
            // mkdir creates only this one level and its result is ignored.
            return File(EncodedStringLoader.getInstance().cacheDir, "pdf").apply {
                if (!exists()) mkdir()
            }
        }
        suspend fun generateAndUpload(onProgress: ((Int) -> Unit)? = null, url: String, baseName: String): ExportResult {
            // A null version name is sent as an empty string.
            val dir = SpidFileDownloader(BundleHelper.SPID_VERSION, ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext()) ?: "", EIApplication.getInstance().createRequest())
            return dir.download(url, generatePdf(getPdfCacheDir(), baseName), "application/pdf", onProgress)
        }
    }
}
