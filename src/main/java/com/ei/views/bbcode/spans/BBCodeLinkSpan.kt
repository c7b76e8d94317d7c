/*
 * Abstract URLSpan holding url, marked with the UpdateAppearance span interface.
 */
package com.ei.views.bbcode.spans

import android.text.style.URLSpan
import android.text.style.UpdateAppearance

abstract class BBCodeLinkSpan(url: String) : URLSpan(url), UpdateAppearance {
}
