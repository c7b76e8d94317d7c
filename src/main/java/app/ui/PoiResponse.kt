/*
 * Holds a list of Branch points; only this class may assign it.
 */
package app.ui

class PoiResponse : ResponseData() {

    var pois: ArrayList<Branch>? = null
        private set
}
