/*
 * Serializable mutable latitude/longitude pair, both starting at 0.0.
 */
package app.ui

import java.io.Serializable

class GeoPoint : Serializable {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
