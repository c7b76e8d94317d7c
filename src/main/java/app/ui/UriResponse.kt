/*
 * An ApiResponse that also carries a URI and a file name.
 */
package app.ui

import android.net.Uri

open class UriResponse : ApiResponse() {
    var uri: Uri? = null
    var filename: String? = null
}
