/*
 * Null-URL span that only underlines text, skipping URLSpan's default link color.
 */
package com.ei.views.bbcode.spans

import android.text.TextPaint
import android.text.style.URLSpan

class LinkSpan : URLSpan(null as String?) {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
    }
}
