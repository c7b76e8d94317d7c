/*
 * Hosts the nearby-places screen. It asks for coarse location permission, swaps in a map or list
 * content fragment, and turns location fixes, typed searches and voice searches into POI updates
 * published through PoiStreamProvider. Fixes arrive through the LocationTracker observer
 * callbacks. The first fix that has an accuracy value triggers a location-based update, and later
 * fixes only refresh NearbyPlaces. Updates start in onStart once permission has been granted, and
 * the observer is removed in onStop. The search bar swaps places with the toolbar, and each
 * submitted search closes it again.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.cm_prod.bad.R

/**
 * Activity for displaying POI (Points of Interest) based on current location.
 */
@TrackAction(
    actionValue = R.string.poi_location_activity_action_value,
    categoryValue = R.string.poi_location_activity_category_value,
    labelValue = R.string.button_resources_positive
)
class PoiLocationActivity : AppCompatActivity(), LocationTracker.LocationObserver {

    /**
     * The tracker instance is fetched lazily. This activity registers itself on it in
     * startLocationUpdates and unregisters in onStop.
     */
    private val locationProvider by lazy { LocationTracker.getInstance(this) }
    /**
     * Set once the permission request is granted. From then on, every onStart registers for
     * location updates again, matching the removal in onStop.
     */
    private var refreshOnStart: Boolean = false

    private val viewModel = PoiStreamProvider()
    /**
     * Guards the single location-based publish in onLocationUpdate. It is never reset, so later
     * fixes, even after a stop and restart, do not publish again.
     */
    private var locationReceived = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_poi_location)
        this@PoiLocationActivity.setTitle(EncodedStringLoader.getDecodedString(R.string.poi_location_activity))

        // Whether permission is granted or not, the response callback replaces the content
        // fragment. A grant arms refreshOnStart, and starts updates at once if already started.
        requestLocationPermission()

        findViewById<ImageButton?>(R.id.search_close)?.setOnClickListener { view -> onSearchCloseClick(view) }
        findViewById<ImageButton?>(R.id.voice_btn)?.setOnClickListener { view -> onVoiceClick(view) }
        findViewById<AutoCompleteTextView?>(R.id.search_ac)?.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(v, actionId, event) }
    }

    override fun onStart() {
        super.onStart()

        // Updates resume here only after a grant. Before that, the permission callback starts them
        // itself if the activity is already started.
        if (refreshOnStart) {
            startLocationUpdates()
        }
    }

    override fun onStop() {
        super.onStop()
        // This removal pairs with the registration in startLocationUpdates. onStart registers
        // again when refreshOnStart is set.
        locationProvider.removeObserver(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.poi_location_activity_inflate_layout, menu)
        MenuIconHelper.tintMenuIcons(menu, ContextCompat.getColor(this, R.color.poi_location_activity_tint_menu_icons_1))
        MenuIconHelper.setMenuButtonStyle(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> toggleSearchBar()
            R.id.locate -> {
                // With no known location, the locate action asks for permission and starts updates
                // on a grant. With a known location, it republishes a POI update for it.
                if (NearbyPlaces.getState().location == null) {
                    PermissionChecker()
                        .requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe { resp ->
                            if (resp.granted) {
                                startLocationUpdates()
                            }
                        }
                } else {
                    val loc = NearbyPlaces.getState().location
                    if (loc != null) {
                        PoiStreamProvider().publishPoiUpdate(loc, null, null, false, true)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 20 is the request code used for speech recognition
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            val res = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (res != null) {
                // A single recognition result is searched at once. Several results are offered in
                // a list dialog, and the chosen string is searched.
                if (res.size == 1) {
                    viewModel.publishPoiUpdate(null, res[0], null, false, false)
                    toggleSearchBar()
                } else {
                    // Only string selections publish an update, and the first lambda argument is
                    // ignored.
                    val callback: (Any?, Any?) -> Unit = { v, it ->
                        if (it is String) {
                            viewModel.publishPoiUpdate(null, it, null, false, false)
                        }
                    }
                    // Each recognised phrase is wrapped in a paging item with view type -5501 to
                    // serve as the dialog's data.
                    val items = res.map { PagingItem(-5501, it, true) } as ArrayList<PagingItem>

                    val dialog = DialogFactory2.showListDialog(
                        this,
                        EncodedStringLoader.getDecodedString(R.string.poi_location_activity_show_list_dialog_title),
                        null,
                        items,
                        callback
                    )
                    // The activity's hash code is used as the fragment tag. The search bar is
                    // toggled right after the dialog is shown, without waiting for a choice.
                    dialog.show(supportFragmentManager, hashCode().toString())
                    toggleSearchBar()
                }
            }
        }
    }

    override fun onLocationUpdate(location: Location) {
        // Fixes without an accuracy value are ignored entirely: they are neither stored in
        // NearbyPlaces nor published.
        if (location.hasAccuracy()) {
            NearbyPlaces.onLocationChanged(location)
            if (!locationReceived) {
                locationReceived = true
                // Only this first fix passes true as the fourth argument. Typed and voice searches
                // and the locate action pass false.
                viewModel.publishPoiUpdate(location, null, null, true, false)
            }
        }
    }

    override fun onProviderDisabled2(provider: String) {
        // no-op
    }

    override fun onStatusChanged2(provider: String, status: Int, extras: Bundle) {
        // no-op
    }

    override fun onProviderEnabled2(provider: String) {
        // no-op
    }

    // Search UI handlers
    private fun onSearchCloseClick(view: View) {
        toggleSearchBar()
    }

    private fun onVoiceClick(view: View) {
        startVoiceSearch()
    }

    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        ViewUtils.hideKeyboard(view, this@PoiLocationActivity)
        // The typed text is published as a search with no location, and then the bar is closed.
        // Returning true consumes the editor action.
        PoiStreamProvider().publishPoiUpdate(null, view.text.toString(), null, false, false)
        toggleSearchBar()
        return true
    }

    /**
     * Starts voice-to-text recognition.
     */
    private fun startVoiceSearch() {
        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_PROMPT,
            EncodedStringLoader.getDecodedString(R.string.poi_location_activity_put_extra)
        )
        // Request code 20 is the one onActivityResult matches. The trailing lambda, which shows an
        // error dialog, is handed to startActivityForResultSafely along with it.
        BundleHelper.startActivityForResultSafely(this, speechRecognizerIntent, 20) {
            val dialog = DialogFactory2.showError(
                EncodedStringLoader.getDecodedString(R.string.poi_location_activity_show_error)
            )
            BundleHelper.showDialogSafely(this, dialog)
        }
    }

    /**
     * Toggles search bar visibility.
     */
    private fun toggleSearchBar() {
        val toolbar = findViewById<View?>(R.id.toolbar)
        val searchBar = findViewById<View?>(R.id.search_bar)
        val searchTextView = findViewById<AutoCompleteTextView?>(R.id.search_ac)

        // The bar counts as hidden only when it is GONE. A missing bar, or one in any other state,
        // takes the hide branch.
        if (searchBar != null && searchBar.visibility == View.GONE) {
            ShapeData.setVisible(searchBar, true)
            if (toolbar != null) {
                ShapeData.setVisible(toolbar, false)
            }
            val show = AnimationUtils.loadAnimation(this@PoiLocationActivity, R.anim.search_bar_on)
            searchBar.startAnimation(show)
            searchTextView?.requestFocus()
            ViewUtils.showKeyboard(searchTextView, this@PoiLocationActivity)
        } else {
            // The hide animation starts before the bar is set invisible. The toolbar is restored
            // and the keyboard hidden even when the bar is missing.
            if (searchBar != null) {
                val hide = AnimationUtils.loadAnimation(this@PoiLocationActivity, R.anim.search_bar_off)
                searchBar.startAnimation(hide)
            }

            if (searchBar != null) {
                ShapeData.setVisible(searchBar, false)
            }
            if (toolbar != null) {
                ShapeData.setVisible(toolbar, true)
            }
            ViewUtils.hideKeyboard(searchTextView, this@PoiLocationActivity)
        }
    }

    private fun startLocationUpdates() {
        // Without coarse location permission this method does nothing, so calling it before a
        // grant has no effect.
        if (PermissionChecker().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Ask the user to turn on GPS when it is disabled
            val locationManager = getSystemService(LOCATION_SERVICE) as? LocationManager
            if (locationManager != null) {
                // With GPS disabled, a dialog offers the location settings screen and no observer
                // is added. Updates begin only on a later call, such as the next onStart or the
                // locate action.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val dialog = DialogFactory2.showValidateDialog(
                        subtitle = EncodedStringLoader.getDecodedString(R.string.poi_location_activity_show_validate_dialog_subtitle),
                        body = EncodedStringLoader.getDecodedString(R.string.home_activity_content_description),
                        onConfirm = { v -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                    )
                    dialog.show(supportFragmentManager, hashCode().toString())
                    return
                }
            }
            locationProvider.addObserverWithUpdates(this, 5000, 1000.0f)
        }
    }

    private fun requestLocationPermission() {
        PermissionChecker()
            .requestPermissionWithInfo(this, PermissionInfo.CoarseLocationInfo())
            ?.subscribe { resp ->
                BundleHelper.replaceFragment(this, createContentFragment())
                if (resp.granted) {
                    refreshOnStart = true
                    // If the grant arrives before onStart, onStart starts updates through
                    // refreshOnStart. If it arrives after, updates are started here, so they do
                    // not wait for the next start.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        startLocationUpdates()
                    }
                } else {
                    // A denial is only recorded through page-id tracking. No updates start, and
                    // refreshOnStart stays false.
                    AnalyticsTracker.trackPageIds(
                        R.string.poi_location_activity_track_page_ids_main,
                        R.string.dialog_resources_hint,
                        R.string.dialog_resources_summary
                    )
                }
            }
    }

    private fun createContentFragment(): Fragment {
        // The feature flag picks the map fragment or the list fragment, and both are created
        // without arguments.
        return if (FeatureFlags.useMapView()) {
            BaseFragment.newFragment(BranchMapFragment::class.java)
        } else {
            BaseFragment.newFragment(BranchListFragment::class.java)
        }
    }

}
