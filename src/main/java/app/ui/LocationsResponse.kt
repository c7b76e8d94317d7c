/*
 * Response whose JSON locations array Gson maps onto locationMode; getLocations returns it, and it
 * stays null when absent.
 */
package app.ui

import com.google.gson.annotations.SerializedName

class LocationsResponse() : ResponseData() {

    @SerializedName("locations")
    private var locationMode: ArrayList<String>? = null

    fun getLocations(): ArrayList<String>? {
        return locationMode
    }
}
