/*
 * Draws span text underlined without applying URLSpan's link color.
 */
package com.e_i.bad.views.common

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * The cast selects the String constructor over the Parcel one, leaving the URL null.
 */
class LinkSpan : URLSpan(null as String?) {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
    }
}
