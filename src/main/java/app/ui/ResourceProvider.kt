package app.ui

import android.app.Application

/**
 * The application and its strings, for code that has no context at hand. Strings are read through
 * [EncodedStringLoader], so plain values pass through.
 */
object ResourceProvider {

    @JvmStatic
    fun getString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)

    @JvmStatic
    fun getApplication(): Application = EIApplication.getInstance()
}
