/*
 * Keeps a process-wide position and list of points of interest in companion state, and supplies
 * helpers that format distances as text and open links in a custom tab. When a new Location
 * arrives, onLocationChanged updates the shared GeoPosition obtained through getState.
 * updateMicroCoords then derives integer fields from it, and updateDistances compares those fields
 * with each point's projectedX and projectedY before the list is re-sorted. The instance side only
 * forwards AnimationComposition results to its listener, tagged with the request code it was built
 * with.
 */
package app.ui

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentActivity
import java.text.DecimalFormat
import java.util.Collections

class NearbyPlaces(private val listener: AnimationContext, private val requestCode: Int) : AnimationContext.PageListener {

    companion object {

        /**
         * Created lazily by getState and shared by every caller in the process.
         */
        private var state : GeoPosition? = null

        /**
         * places is sorted in place by onLocationChanged; sortedPlaces holds the last reversed
         * copy made by getSortedPlaces.
         */
        private var places: ArrayList<PointOfInterest>? = null

        private var sortedPlaces: ArrayList<PointOfInterest>? = null

        fun formatRange(distance : Int , textDistance: String , textKm: String, textLess: String, textTo: String, textLocation: String): String {
            val formattedBuilder = StringBuilder()

            when {
                // Negative distances also take this branch.
                distance < 100 -> {
                    formattedBuilder
                        .append("< ")
                        .append(textLess)
                }
                distance < 1000 -> {
                    // Integer division rounds down to a multiple of 25, so 437 gives 17 * 25 =
                    // 425, and values from 100 to 999 give 100 to 975.
                    val rounded = distance / 25 * 25
                    formattedBuilder
                        .append(textLocation)
                        .append(" ")
                        .append(rounded)
                        .append(textDistance)
                }
                else -> {
                    // Truncates to whole hundreds of meters before dividing, so 2345 and 2399 both
                    // give 23 / 10f = 2.3. Float text always has a decimal point, so 5000 gives
                    // 5.0.
                    val kiloMetersAround = (distance / 100 / 10f)
                    formattedBuilder
                        .append(textLocation)
                        .append(" ")
                        .append(kiloMetersAround)
                        .append(textKm)
                }
            }

            // Replaces every period in the whole result with textTo, including any period in the
            // passed-in texts, so 2.3 becomes 2, then textTo, then 3.
            return formattedBuilder.toString().replace(".", textTo)
        }

        fun formatDistance(distanceRawInMeters: Int, textDistance: String, textKm: String): String{

            // getNumberInstance returns a new formatter on each call, so the fraction-digit
            // settings below stay local to this call. Separators follow AppContext's locale: 1500
            // gives 1.50 in an English locale and 1,50 in a French one.
            val formatter = DecimalFormat.getNumberInstance(AppContext.getLocale())

            val displayValue = StringBuilder()

            if(distanceRawInMeters < 1000) {
                // Display in meters

                formatter.minimumFractionDigits = 0
                formatter.maximumFractionDigits = 0

                displayValue.
                append(formatter.format(distanceRawInMeters)).
                append(" ").
                append(textDistance)

            } else {
                //Display in km
                val distanceKm = distanceRawInMeters/1000.0

                formatter.minimumFractionDigits = 2
                formatter.maximumFractionDigits = 2

                displayValue.
                append(formatter.format(distanceKm)).
                append(" ").
                append(textKm)
            }

            return displayValue.toString()
        }

        /**
         * Builds a ValidateDialog from four string resources through
         * DialogFactory2.showValidateDialog, with an empty callback. openCustomTab passes it to
         * the launcher only when showDialog is true.
         */
        fun buildDialog(): ValidateDialog {
            return DialogFactory2.showValidateDialog(
                    EncodedStringLoader.getDecodedString(R.string.attention_title),
                    EncodedStringLoader.getDecodedString(R.string.attention_open_link_third_parties),
                    EncodedStringLoader.getDecodedString(R.string.link_continue),
                    EncodedStringLoader.getDecodedString(R.string.link_cancel), { })
        }

        /**
         * With no ticket and customTabIntent set, it starts an intent from
         * CustomTabsLauncher.IntentFactory and returns, skipping query parameters, tinting and the
         * dialog. Otherwise it appends any query parameters UrlParams supplies for the URL and
         * reads two theme colors. It then tints the back-arrow bitmap with the second color and
         * hands everything, including onDone, to launcher.openUrl.
         */
        fun openCustomTab(launcher : CustomTabsLauncher,
                          activity : FragmentActivity,
                          url : String,
                          title : String = "",
                          preferredBrowsersEnabled : Boolean = false,
                          ticket: CasTicket? = null,
                          onDone: (() -> Unit)? = null,
                          showDialog : Boolean = SessionManager.isAuthenticated(),
                          customTabIntent: Boolean = false
        ) {

            if (ticket == null && customTabIntent) {

                val intent = CustomTabsLauncher.IntentFactory().createIntent(activity, url, title, preferredBrowsersEnabled)

                activity.startActivity(intent)

                return
            }

            val closeDrawable = BitmapFactory.decodeResource(activity.resources, R.drawable.link_ic_arrow_back)

            // Parse the URL
            val builder = Uri.parse(url).buildUpon()

            // Parameters are appended after the URL's existing query, so a key that is already
            // present appears twice. A null result leaves the URL unchanged.
            val params = UrlParams.instance.getParams(url, BrowserType.CUSTOM_TAB)

            if(params != null) {
                for ((key, value) in params) {
                    builder.appendQueryParameter(key, value)
                }
            }

            val finalUri = builder.build().toString()

            val primaryColor = ThemeAttributeReader(activity).getColorAttr(42, R.color.colorPrimary)
            val controlNormalColor = ThemeAttributeReader(activity).getColorAttr(43, R.color.body_text_1)
            // The decoded bitmap is wrapped as a BitmapDrawable, tinted by BundleHelper.tint and
            // converted back, so openUrl receives a tinted Bitmap.
            val closeDrawableColored = BundleHelper.tint(BitmapDrawable(activity.resources, closeDrawable), controlNormalColor).toBitmap()

            val tabIntentFactory = CustomTabsLauncher.IntentFactory()

            // The dialog is built only when showDialog is true. When the argument is omitted, its
            // default calls SessionManager.isAuthenticated() on every call.
            launcher.openUrl(activity, finalUri, primaryColor, null, closeDrawableColored, title, tabIntentFactory, preferredBrowsersEnabled, if(showDialog) { buildDialog() } else { null }, onDone)
        }


        /**
         * Location.distanceBetween writes the distance in meters into results[0]; a one-element
         * array is enough because only that slot is read.
         */
        fun distanceMeters(latA: Double, lonA: Double, latB: Double, lonB: Double) : Float {
            val results = FloatArray(1)

            Location.distanceBetween(latA, lonA, latB, lonB, results)

            return results[0]
        }

        /**
         * Creates the shared GeoPosition on first use. Every later call returns that same object,
         * which the other companion methods then mutate.
         */
        fun getState() : GeoPosition{
            if(state == null){
                state = GeoPosition()
            }

            return state!!
        }

        /**
         * Copies places into a new list and sorts the copy in descending natural order, leaving
         * places untouched. When places is null it returns the previous copy, which is null if no
         * copy was ever made.
         */
        fun getSortedPlaces() : ArrayList<PointOfInterest>? {
            val listPlaces : ArrayList<PointOfInterest>? = this.places

            if(listPlaces != null) {
                val included = ArrayList(listPlaces)
                Collections.sort(included, Collections.reverseOrder())
                sortedPlaces = included
            }

            return sortedPlaces
        }

        /**
         * Multiplies by 0.110775 when invert is true and by 0.0 otherwise, then truncates toward
         * zero, so a call with invert false always returns 0.
         */
        private fun latitudeScale(valueE6: Int, invert : Boolean) : Int{
            var value = 0.0

            if(invert){
                value = 110775 / 1000000.0
            }

            return (valueE6*value).toInt()
        }

        /**
         * Fills the derived fields of the shared state in order: altitudeIndex and flags from
         * longitude and latitude times one million, then accuracy and zoomLevel from those two
         * through latitudeScale. The first pair must therefore be set before the second pair.
         */
        private fun updateMicroCoords(){
            val myState = getState()

            // Coordinates in micro-degrees
            myState.altitudeIndex = (myState.longitude * 1E06).toInt()
            myState.flags = (myState.latitude * 1E06).toInt()

            myState.accuracy = latitudeScale(myState.altitudeIndex, true)
            myState.zoomLevel = latitudeScale(myState.flags, false)
        }

        /**
         * Sets each point's distance to the truncated Euclidean distance between (zoomLevel,
         * accuracy) and the point's (projectedX, projectedY); differences of 3 and 4 give 5. The
         * differences are squared as Long. places must be non-null, which onLocationChanged checks
         * before calling.
         */
        private fun updateDistances(){
            val myState = getState()

            for(p in places!!){
                val distanceX: Long = (myState.zoomLevel - p.projectedX).toLong()
                val distanceY: Long = (myState.accuracy - p.projectedY).toLong()
                p.distance = Math.sqrt((distanceX * distanceX + distanceY * distanceY).toDouble()).toInt()
            }
        }

        /**
         * A null location leaves all state unchanged. Otherwise the location and its coordinates
         * are stored and the derived fields refreshed. When places is non-empty, distances are
         * then recomputed and places sorted in place by natural order, which getSortedPlaces later
         * reverses into its copy.
         */
        fun onLocationChanged(target: Location?){
            val myState = getState()

            if(target != null){
                myState.location = target
                myState.longitude = target.latitude
                myState.latitude = target.longitude

                updateMicroCoords()

                if(places != null && !places!!.isEmpty()){
                    updateDistances()
                    Collections.sort(places)
                }
            }
        }
    }

    /**
     * Forwards each composition to listener, tagged with the requestCode given at construction.
     */
    override fun onResult(composition: AnimationComposition) {
        listener.deliverResult(requestCode, composition)
    }

}
