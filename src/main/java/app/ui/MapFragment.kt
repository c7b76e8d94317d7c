/*
 * Base fragment that hosts a map view, shows Branch items as markers and tracks one selected
 * marker. createView builds the controller and map view once and reattaches the same view on later
 * calls, and lifecycle callbacks forward to that view. setItems, fitToItems and selectItem clear
 * and redraw markers, and camera moves derive bounds from the stored items. Marker and map events
 * arrive through the EventDispatcher2 overrides, which restyle markers and report to subclasses
 * through the abstract callbacks.
 */
package app.ui

import android.Manifest
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R
import app.ui.ThemeHost.MapBoundsHelper

abstract class MapFragment : BaseFragment(), EventDispatcher2 {
    /**
     * Created on the first createView call and kept afterwards; subclasses can read it but not
     * replace it.
     */
    protected var mapWrapper: MapController? = null
        private set
    /**
     * Survives view recreation; createView detaches it from its old parent before adding it again.
     */
    private var mapView: MapViewWrapper? = null
    private var mapContainer: ViewGroup? = null
    /**
     * Holds the last non-null list given to setItems; markers and camera bounds come from this
     * list.
     */
    private var items: ArrayList<out Branch> = ArrayList<Branch>()
    /**
     * The highlighted marker; clearMarkers resets it to null.
     */
    private var selectedMarker: DialogFactory? = null
    /**
     * Runs delayed camera retries on the main thread; its callbacks are removed in onDestroy.
     */
    private val retryHandler = Handler(Looper.getMainLooper())

    /**
     * Read once when the fragment is constructed and used only when includeDefaultLocation is set.
     */
    private var defaultLocation: GeoPosition = NearbyPlaces.getState()

    /**
     * Layout inflated by createView; it must contain R.id.lisa_holder for the map to be attached.
     */
    abstract val layoutMap: Int


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has an effect only when mapContainer was already set by an earlier createView.
        mapContainer?.let {
            if (mapView != null) {
                it.requestTransparentRegion(mapView!!.mapView)
            } else {
                it.requestTransparentRegion(it)
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val mapState = Bundle()
        mapView?.onSaveInstanceState(mapState)
        // Map state goes in its own bundle under the key that createView reads back.
        outState.putBundle("ReEiMapFragmentTemplate.mapInstanceState", mapState)
        super.onSaveInstanceState(outState)
    }

    abstract fun onItemClick(item: Branch?)
    abstract fun onItemAdded(item: Branch?)
    abstract fun getMarkerIcon(item: Branch?, selected: Boolean): Int
    abstract fun onLocation(location: Location)


    override fun onResume() {
        mapView?.onResume()

        // The my-location layer is turned on only when coarse location permission is granted.
        if (PermissionChecker().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mapWrapper?.let {
                it.setMyLocationEnabled(true)
            }
        }

        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending retries are dropped before the map view is destroyed, so none runs afterwards.
        retryHandler.removeCallbacksAndMessages(null)
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // loadMap and MapSetup.initialize run only when the map view is first created.
        if (mapWrapper == null) {
            mapWrapper = MapController(this)
        }
        if (mapView == null) {
            mapView = MapViewWrapper(context)
            mapView!!.onCreate(savedInstanceState?.getBundle("ReEiMapFragmentTemplate.mapInstanceState"))
            mapView!!.loadMap(mapWrapper!!)
            MapSetup.initialize(requireActivity())
        } else {
            // A reused view must leave its previous parent before it is added to the new
            // container, because a view can have only one parent.
            if (mapView?.mapParent != null) {
                (mapView!!.mapParent as ViewGroup).removeView(mapView!!.mapView)
            }
        }

        val fragmentView = inflater?.inflate(layoutMap, container, false)

        mapContainer = fragmentView?.findViewById(R.id.lisa_holder) as ViewGroup?
        mapContainer?.requestTransparentRegion(mapView?.mapView)

        mapContainer?.addView(mapView?.mapView)

        // With a null inflater an empty View is returned and no map is attached.
        return fragmentView ?: View(context)
    }

    /**
     * The camera centres on the first item of the stored list. It does not move when that list is
     * empty or its first item has no coordinates.
     */
    open fun fitToItems(items: ArrayList<Branch>?, includeDefaultLocation: Boolean) {
        clearMarkers()
        setItems(items)
        val branch = this.items.firstOrNull() ?: return
        if (branch.coordinates != null) {
            moveCamera(branch.coordinates!!.latitude, branch.coordinates!!.longitude, includeDefaultLocation)
        }
    }

    /**
     * The bounds are symmetric around (latitude, longitude), with half-extents set by the farthest item in
     * latitude and in longitude. With centre (48.0, 2.0) and items at (48.5, 2.2) and (47.8, 1.7),
     * halfLatitudeSpan is 0.5 and halfLongitudeSpan is 0.3, giving bounds (47.5, 1.7) to (48.5, 2.3).
     */
    private fun moveCameraToBounds(latitude: Double, longitude: Double, includeDefaultLocation: Boolean, list: ArrayList<out Branch>?) {
        // A null list leaves the camera unchanged.
        if (list == null) {
            return
        }
        var halfLatitudeSpan = 0.0
        var halfLongitudeSpan = 0.0
        for (branch in list) {
            // Entries without coordinates or with a zero latitude or longitude are ignored
            val coordinates = branch.coordinates
            if (coordinates != null && coordinates.latitude != 0.0 && coordinates.longitude != 0.0) {
                halfLatitudeSpan = Math.max(Math.abs(latitude - coordinates.latitude), halfLatitudeSpan)
                halfLongitudeSpan = Math.max(Math.abs(longitude - coordinates.longitude), halfLongitudeSpan)
            }
        }
        // When includeDefaultLocation is set and a default location exists, the bounds also widen to include it.
        if (defaultLocation.location != null && includeDefaultLocation) {
            halfLatitudeSpan = Math.max(Math.abs(defaultLocation.latitude - latitude), halfLatitudeSpan)
            halfLongitudeSpan = Math.max(Math.abs(defaultLocation.longitude - longitude), halfLongitudeSpan)
        }
        val mapBoundsHelper = MapBoundsHelper(MapPosition(latitude - halfLatitudeSpan, longitude - halfLongitudeSpan), MapPosition(latitude + halfLatitudeSpan, longitude + halfLongitudeSpan))

        // The density value from resources is passed as an integer alongside the bounds.
        val newLatLngBounds = CameraUpdates.boundsUpdate(mapBoundsHelper, FolderSelector.FolderSelectorCallback.getDensity(resources).toInt())
        try {
            mapWrapper?.let{
                it.animateCamera(newLatLngBounds)
            }
        } catch (e: Exception) {
            AppLog.logException(e)
            retryHandler.postDelayed({
                moveCamera(latitude, longitude, includeDefaultLocation)
            }, 100L)
        }

    }

    /**
     * Bounds always come from the stored items, not from a list passed by the caller.
     */
    protected fun moveCamera(lat: Double, lon: Double, includeDefaultLocation: Boolean) {
        moveCameraToBounds(lat, lon, includeDefaultLocation, items)
    }

    protected fun selectItem(items: ArrayList<Branch>?, selectedItem: Branch) {
        clearMarkers()
        setItems(items)
        // dispatchCheck highlights the marker and already calls onItemClick. With onItemClick at
        // the end, it fires twice when a marker is found.
        val marker = mapWrapper?.markerFor(selectedItem)
        if (marker != null) {
            dispatchCheck(marker)
        }


        // Zooms to level 16 on the selected item; items without coordinates leave the camera where
        // it is.
        selectedItem.coordinates?.let { coordinates ->
            mapWrapper?.animateCamera(CameraUpdates
                    .zoomUpdate(MapPosition(coordinates.latitude, coordinates.longitude), 16f))

        }

        onItemClick(selectedItem)
    }


    /**
     * A null argument keeps the previous list. Markers are only added here, so callers clear
     * first, as fitToItems and selectItem do.
     */
    protected fun setItems(items: ArrayList<Branch>?) {
        if (items != null) {
            this.items = items
        }
        this.items.forEach{
            addMarker(it)
        }
    }

    private fun addMarker(item: Branch) {
        // Items without coordinates give null options. Each marker is bound to its item so that
        // itemFor can map it back.
        val marker = mapWrapper?.addMarker(createMarkerOptions(item))
        if (marker != null) {
            mapWrapper?.bindMarker(marker, item)
            AppLog.debug(" add " + marker + item)
        }
    }

    private fun createMarkerOptions(item: Branch): MapResultListener.MarkerOptionsBuilder? {
        if (item.coordinates != null) {
            val options = MapResultListener.MarkerOptionsBuilder()
            options.setPosition(MapPosition(item.coordinates!!.latitude, item.coordinates!!.longitude))
            return options.withIcon(getMarkerIcon(item, false))
        } else {
            return null
        }
    }

    /**
     * Clears both the controller's marker records and the map itself.
     */
    protected fun clearMarkers() {
        selectedMarker = null
        mapWrapper?.clearMarkers()
        mapWrapper?.clear()
    }

    /**
     * The icon comes from the subclass, for the item bound to the marker.
     */
    private fun applyStyle(marker: DialogFactory?, selected: Boolean) {
        marker?.let {
            it.setMarkerIcon(getMarkerIcon(mapWrapper?.itemFor(it), selected))
        }
    }

    /**
     * The previous selection is restyled as unselected before the new one is highlighted. The
     * method returns false.
     */
    override fun dispatchCheck(marker: DialogFactory): Boolean {
        applyStyle(selectedMarker, false)
        selectedMarker = marker

        onItemClick(mapWrapper?.itemFor(marker))
        applyStyle(marker, true)

        return false
    }


    /**
     * The position is converted to a Location with an empty provider name; a null position is
     * ignored.
     */
    override fun dispatchStart(position: MapPosition?) {
        val loc = Location("")
        if (position != null) {
            loc.longitude = position.longitude
            loc.latitude = position.latitude
            onLocation(loc)
        }
    }

    /**
     * The selected marker goes back to unselected styling but stays in selectedMarker, and its
     * item is passed to onItemAdded.
     */
    override fun dispatchStop(position: MapPosition?) {
        applyStyle(selectedMarker, false)
        selectedMarker?.let {
            onItemAdded(mapWrapper?.itemFor(it))
        }
    }
}
