/*
 * Shows branches and ATMs on a map, with a focus card for the chosen one. onStart applies the map
 * type and calls loadBranch, which requests the update stream through StreamCache with
 * loadingCallback as the receiver. Its handleCommand removes duplicate addresses from the results,
 * then takes one path: focus a requested poi, fit the map after a relocation, refresh the card for
 * a selection that is still present, or fit the map to all results. Marker clicks fill the card
 * and set selectedBranch, which the card click then reads. A listener on the hot stream, added in
 * onCreate and evicted in onDestroy, reloads on REFRESH.
 */
package app.ui

import io.reactivex.Observable
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import com.google.gson.reflect.TypeToken
import java.util.HashSet
import org.acra.ACRA

class BranchMapFragment : MapFragment(), FolderSelector {

    companion object {

        /**
         * For an ATM this opens an external map at its coordinates, labelled with its name or an
         * empty string. For a branch it starts the branch detail intent. Other types, or no
         * selection, do nothing.
         */
        private fun onFocusCardClick(fragment: BranchMapFragment, view: View) {
            val i = fragment.selectedBranch
            i?.let {
                when (it.type) {
                    BranchType.ATM -> it.coordinates?.let {
                        IntentHelper.openMap(fragment.context, it.latitude, it.longitude, i.name ?: "")
                    }
                    BranchType.BRANCH -> fragment.activity?.startActivity(BranchIntentFactory.createBranchIntent(fragment.context, it))
                    else -> Unit
                }
            }
        }
    }

    override val layoutMap: Int get() {
        return R.layout.re_fragment_branch_map
    }

    /**
     * Shown by createMarkerOptions; hidden by fitToItems, onItemAdded and the first
     * SnackbarBuilder lambda.
     */
    private var focusCard: View? = null


    /**
     * Gets the options menu in onCreateOptionsMenu and is also handed to the router in
     * loadingCallback.
     */
    private val adapter = MenuLoaderController()
    /**
     * Set by onItemClick and cleared by onItemAdded. The card click and handleCommand read it.
     */
    private var selectedBranch: Branch? = null


    private val mViewModel = PoiStreamProvider()
    /**
     * Lazy, so onCreate's listener registration and onDestroy's eviction use the same instance.
     */
    private val hotSteam by lazy { CachedRequest(CustomStreamId("MAP_HOT_STREAM_ENTRY"), Observable.just(SuccessResult())) }
    /**
     * Lazy, so one router receives every stream result. The first SnackbarBuilder lambda clears
     * the map, hides the card and returns the coordinator view. The second reruns loadBranch.
     */
    private val loadingCallback by lazy {
        object : BaseRouter(SnackbarBuilder({
            mapWrapper?.clear()
            focusCard?.let {
                ShapeData.setVisible(it, false)
            }
            view?.findViewById<CoordinatorLayout>(R.id.coordinator)
        }, {
            loadBranch()
        }), adapter) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // A result that isn't a PoiResponse leaves poiToShow null, and that null still
                // reaches fitToItems below.
                val poiResponse = result.response as? PoiResponse
                val poiToShow = poiResponse?.pois?.let { poi ->
                    HashSet<String?>().let { cities ->
                        ArrayList<Branch>().apply {
                            // Keeps the first poi for each address. Addresses A, A, null, B, null
                            // give the first A, the first null and B, because HashSet.add returns
                            // false for repeats, null included.
                            poi.forEach {
                                if (cities.add(it.location?.address) == true) {
                                    add(it)
                                }
                            }
                        }
                    }
                }

                // A pending focus request comes first, then a relocation, then the current
                // selection; otherwise the map is fitted to all results.
                val poiState = mViewModel.getPoiUpdateState()
                if (poiState?.poiToFocus != null) {
                    poiState.poiToFocus?.let { poi ->
                        selectItem(poiToShow, poi)
                        // Cleared after use, so later results don't focus the same poi again.
                        poiState.poiToFocus = null
                        return@handleCommand
                    }
                } else {
                    if (poiState != null && poiState.isRelocation) {
                        // A relocation fits the map to the results and the default location, then clears the flag
                        // so only one result is handled this way.
                        fitToItems(poiToShow, true)
                        poiState.isRelocation = false
                        return@handleCommand
                    }


                    // If the selection survives a reload, only the card is refreshed and the
                    // camera is left where it is.
                    if (poiToShow != null && poiToShow.contains(selectedBranch) && poiState?.isRelocation != true) {
                        selectedBranch?.let { createMarkerOptions(it) }
                    } else {
                        // Without a pending state, includeDefaultLocation is false.
                        fitToItems(poiToShow, poiState?.isRelativeToUser ?: false)
                    }
                }
            }

        }
    }

    override fun onMoreActionsClick(button: View?, items: List<ActionItem3>) {
        super<FolderSelector>.onMoreActionsClick(button, items)
    }

    /**
     * Hides the card and queues a padding update before the base class fits the camera.
     */
    override fun fitToItems(pois: ArrayList<Branch>?, includeDefaultLocation: Boolean) {
        focusCard?.let {
            ShapeData.setVisible(it, false)
        }
        updateBottomPadding()
        super.fitToItems(pois, includeDefaultLocation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Only a REFRESH state from the hot stream triggers a reload; every other result is
        // ignored.
        StreamCache.addListener(hotSteam, object : ResultCallback2 {
            override fun onResult(key: StreamKey, result: ApiResult) {
                if (result is StateResult && result.result == RefreshState.REFRESH) {
                    loadBranch()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        focusCard = view.findViewById<View>(R.id.agency_focus_card)
        FloatingActionHelper.setupFloatingActions(view, ActionItem3(R.id.action_see_list_of_branch, "", ContextCompat.getDrawable(view.context, R.drawable.re_menu_list)), this)

        // The handler lives in the companion, so the fragment is passed in explicitly.
        focusCard?.setOnClickListener { onFocusCardClick(this, it) }
    }

    override fun onStart() {
        super.onStart()
        applyMapType()
        // Runs on every start, so a map type preference changed while this fragment was stopped
        // applies on return.
        loadBranch()
    }

    override fun onDestroy() {
        super.onDestroy()
        StreamCache.evict(hotSteam)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        adapter.setMenu(menu)
    }

    private fun loadBranch() {
        // Nothing is requested when the provider returns no update stream.
        PoiStreamProvider().getUpdateStream()?.let { stream ->
            StreamCache.requestStream(stream, loadingCallback)
        }
    }

    override fun onActionClick(button: View?, actionId: Int) {
        when (actionId) {
            R.id.action_see_list_of_branch -> {
                FragmentHelper.getHostActivity(this)?.let { host ->
                    host.showFragment(BaseFragment.newFragment(BranchListFragment::class.java), addToBackStack = true)
                }
            }
            R.id.action_settings -> {
                startActivity(SingleFragmentActivity7.createIntent(context, SecurityFragmentType.LOCATION))
            }
        }
    }

    /**
     * Picks a drawable by type, bank group and whether the marker is centred. A centred BRANCH
     * gives branch_map_fragment_2; a null poi, or any other non-ATM, gives branch_map_fragment.
     */
    override fun getMarkerIcon(poi: Branch?, isCenter: Boolean): Int {

        if (poi?.type == BranchType.ATM) {
            return if (isCenter) {
                when (poi.bankGroup) {
                    BankGroup.CIC -> R.drawable.re_marker_atm_cic
                    BankGroup.TBK, BankGroup.TBE -> R.drawable.re_marker_atm_crdit19
                    BankGroup.MONA, BankGroup.BCA -> R.drawable.re_marker_atm_bank_of_africa
                    BankGroup.CSP -> R.drawable.branch_map_fragment_csp_2
                    BankGroup.BEO -> R.drawable.branch_map_fragment_beo_2
                    else -> R.drawable.re_marker_distributeur
                }
            } else {
                when (poi.bankGroup) {
                    BankGroup.CIC -> R.drawable.re_marker_place_atm_cic
                    BankGroup.TBK, BankGroup.TBE -> R.drawable.re_marker_place_atm_credit19
                    BankGroup.MONA, BankGroup.BCA -> R.drawable.re_marker_place_atm_bank_of_africa
                    BankGroup.CSP -> R.drawable.branch_map_fragment_csp
                    BankGroup.BEO -> R.drawable.branch_map_fragment_beo
                    BankGroup.BMCE -> R.drawable.re_marker_distributeur
                    else -> R.drawable.re_marker_place_distributeur
                }
            }
        }
        return if (poi?.type == BranchType.BRANCH && isCenter) R.drawable.branch_map_fragment_2 else R.drawable.branch_map_fragment
    }

    /**
     * Reapplies map type and padding when the map controller arrives.
     */
    override fun dispatchBatch(mapController: MapController) {
        applyMapType()
        updateBottomPadding()
    }

    /**
     * Fills the card before the selection is stored, so the card click afterwards uses this poi.
     */
    override fun onItemClick(poi: Branch?) {
        createMarkerOptions(poi)
        updateBottomPadding()
        selectedBranch = poi
    }

    /**
     * Clears the selection and hides the card, so the card click does nothing until a new marker
     * is chosen.
     */
    override fun onItemAdded(poi: Branch?) {
        focusCard?.let {
            ShapeData.setVisible(it, false)
        }
        updateBottomPadding()
        selectedBranch = null
    }

    /**
     * Asks before searching near the location. Confirming publishes it through mViewModel, whose
     * update state handleCommand then reads. The dialog tag is this fragment's hashCode.
     */
    override fun onLocation(location: Location) {
        try {
            DialogFactory2.Companion.showValidateDialog(subtitle = EncodedStringLoader.getDecodedString(R.string.search_branch_for_me_dialog_text), onConfirm = {
                mViewModel.publishPoiUpdate(location)
            }).show(parentFragmentManager, hashCode().toString())
        } catch (e: IllegalStateException) {
            // parentFragmentManager throws IllegalStateException when the fragment has no manager.
            // The report is sent on a new thread.
            val msg = "${hashCode()} parent Fragment manager is null"
            AppLogger.verbose(msg)
            Thread {
                SilentExceptionReporter.report(ACRA.getErrorReporter(), e, LogLevel.ERROR, msg)
            }.start()
        }
    }

    /**
     * With a null poi the card is only shown, holding its previous text. Distance text and
     * visibility change only when both the coordinates and distanceText are non-null.
     */
    private fun createMarkerOptions(poi: Branch?) {
        poi?.let {
            val distance = view?.findViewById<BadTextView>(R.id.poi_distance)
            it.coordinates?.let { latLng ->
                FloatingActionHelper.distanceText(latLng)?.let { s ->
                    distance?.text = s
                    distance?.let { v ->
                        ShapeData.setVisible(v, true)
                    }
                }
            }
            view?.findViewById<BadTextView>(R.id.poi_title)?.text = it.name
            // The address fills the localized template, with the street title-cased and the city
            // as is.
            view?.findViewById<BadTextView>(R.id.poi_address)?.let { v ->
                v.text = Localizer.from(R.string.city_field_name).put("street", it.location?.address?.let { t -> TextFormatter.toTitleCase(t) }).put("city", it.location?.city).format().toString()
            }
            view?.findViewById<View>(R.id.technical_chevron)?.let { v ->
                ShapeData.setVisible(v, true)
            }
        }
        focusCard?.let { ShapeData.setVisible(it, true) }
    }

    /**
     * Each call adds one listener, which removes itself on the first layout. The map is then
     * padded at the bottom by bottom_holder's height, and by the standard margin on the other
     * sides.
     */
    private fun updateBottomPadding() {
        val std_margin = resources.getDimension(R.dimen.std_margin1).toInt()
        val bottom = view?.findViewById<View>(R.id.bottom_holder)
        bottom?.let { sourceView ->
            sourceView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    sourceView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    mapWrapper?.setPadding(std_margin, std_margin, std_margin, sourceView.height)
                }
            })
        }
    }

    private fun applyMapType() {
        // Defaults to false when unset; a null result leaves the map type unchanged.
        val useSatView: Boolean? = SecurePreferences.get("USE_SAT_VIEW_PREF_KEY", TypeToken.get(Boolean::class.java), false)

        useSatView?.let {
            // Satellite view when enabled, normal map otherwise
            mapWrapper?.setMapType(if (it) 4 else 1)
        }
    }
}
