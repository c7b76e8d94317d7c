/*
 * Content provider that answers only query, handing back "key=value" parameters read from the uri
 * path. Writes are ignored: insert gives null, and update and delete report 0 rows.
 */
package app.ui

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class PayDataProvider : ContentProvider() {

    companion object {}

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Nothing? = null

    // Returns a cursor whose column names are the "key=value" pairs parsed from the uri path
    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // A path "/a=1;b=2" becomes ["a=1", "b=2"], while a uri without a path gives null, which
        // is passed to ParameterParser as is.
        val params = uri.path?.removePrefix("/")?.split(";")
        val parsedParams = ParameterParser.parse(params)

        val list = arrayListOf<String>()
        for (param in parsedParams.entries) {
            list.add("${param.key}=${param.value}")
        }
        val listArray = list.toTypedArray()
        // The cursor has no rows, so callers must read the data from its column names.
        return MatrixCursor(listArray)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String = "vnd.android.cursor.item/com.cm_prod.bad.paydataprovider"
}
