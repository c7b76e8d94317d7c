/*
 * Wraps a Google map that arrives asynchronously. Settings made before onMapReady are kept in
 * fields and applied once the map is ready, and the map's marker, click and long-click events are
 * forwarded to the EventDispatcher2. Markers travel inside DialogFactory holders, and two maps
 * link each marker to its Branch in both directions so callers can look up either side. onMapReady
 * ends by asking the listener to dispatch its batch; before that point, addMarker returns a holder
 * with no marker.
 */
package app.ui

import android.Manifest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMapClickListener
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import app.ui.SpidResponseHost.SpidResponseHelper

class MapController(
    private val listener: EventDispatcher2
) : OnMarkerClickListener, OnMapReadyCallback, OnMapLoadedCallback, OnMapClickListener,
    OnMapLongClickListener {
    private var map: GoogleMap? = null
    /**
     * Defaults to true; onMapReady applies it only if coarse location permission is held.
     */
    private var myLocationEnabled = true
    /**
     * Both maps are kept in step by bindMarker and are replaced together by clearMarkers.
     */
    private var markerToItem: HashMap<Marker, Branch> = HashMap()
    private var itemToMarker: HashMap<Branch, Marker> = HashMap()
    private var mapType = GoogleMap.MAP_TYPE_NORMAL

    /**
     * Before the map is ready, only the field is set, and onMapReady applies it later.
     */
    fun setMyLocationEnabled(value: Boolean) {
        map?.isMyLocationEnabled = value
        myLocationEnabled = value
    }

    fun setMapType(value: Int) {
        map?.mapType = value
        mapType = value
    }

    /**
     * Returns null when the holder has no marker or the marker was never bound.
     */
    fun itemFor(marker: DialogFactory): Branch? = marker.marker?.let { markerToItem[it] }
    fun markerFor(item: Branch) = DialogFactory().also { it.marker = itemToMarker[item] }
    fun animateCamera(helper: SpidResponseHelper) {
        map?.animateCamera(helper.getCameraUpdate())
    }


    /**
     * The holder's marker is null when the builder is null or the map is not ready yet.
     */
    fun addMarker(impls: MapResultListener.MarkerOptionsBuilder?): DialogFactory =
        DialogFactory().also {
            it.marker = impls?.let { builder -> map?.addMarker(builder.options) }
        }

    /**
     * This only forgets the bindings; the markers stay drawn until clear is called.
     */
    fun clearMarkers() {
        markerToItem = hashMapOf()
        itemToMarker = hashMapOf()
    }

    /**
     * Removes what is drawn on the map but keeps the bindings, which clearMarkers drops.
     */
    fun clear() {
        map?.clear()
    }

    fun bindMarker(sb: DialogFactory?, item: Branch) {
        sb?.marker?.let { m ->
            markerToItem[m] = item
            itemToMarker[item] = m
        }
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        map?.setPadding(left, top, right, bottom)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap

        map?.uiSettings?.isMapToolbarEnabled = false // Disable open map app toolbar
        map?.uiSettings?.isMyLocationButtonEnabled = false
        map?.setOnMarkerClickListener(this)
        map?.setOnMapClickListener(this)
        map?.setOnMapLongClickListener(this)
        map?.mapType = mapType

        // The location layer is turned on only when it was requested and coarse location
        // permission is held.
        if (myLocationEnabled && PermissionChecker().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            map?.isMyLocationEnabled = true
        }

        // The ready signal comes after the listeners and the stored settings have been applied.
        listener.dispatchBatch(this)
    }

    override fun onMapLoaded() {
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // The listener's answer is returned to the map; in the Maps API, true consumes the click
        // and skips the default marker behaviour.
        return listener.dispatchCheck(
            DialogFactory().also { it.marker = marker }
        )
    }

    override fun onMapLongClick(latLng: LatLng) {
        // A long press goes to dispatchStart and a plain tap to dispatchStop.
        latLng.let { listener.dispatchStart(MapPosition(it.latitude, it.longitude)) }
    }

    override fun onMapClick(latLng: LatLng) {
        latLng.let { listener.dispatchStop(MapPosition(it.latitude, it.longitude)) }
    }

    companion object
}
