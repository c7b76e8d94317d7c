/*
 * Serializable menu entry; intent and analytics are @Transient, so Java serialization skips them
 * and they come back null.
 */
package app.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.Serializable

data class MenuEntry(
    val title: String,
    val iconRes: Int? = null,
    @Transient val intent: Intent? = null,
    val fragmentClass: Class<out Fragment>? = null,
    @Transient val analytics: (() -> Unit)? = null
) : Serializable
