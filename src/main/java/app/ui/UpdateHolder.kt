/*
 * A serializable response holder for an optional UpdateInfo, which stays null until it is
 * assigned.
 */
package app.ui

import java.io.Serializable

class UpdateHolder : ResponseData(), Serializable {

    var update: UpdateInfo? = null
}
