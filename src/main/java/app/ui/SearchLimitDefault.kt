/*
 * Supplies the fixed POI search limit of 20 for PoiStreamProvider's lazy property.
 */
package app.ui

internal object SearchLimitDefault : Function0<Int> {
    override fun invoke(): Int {
        EIApplication.getInstance().resources
        return 20
    }
}
