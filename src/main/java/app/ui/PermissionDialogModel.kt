package app.ui

import com.cm_prod.bad.R
import java.io.Serializable

/**
 * Serializable so it can travel in a Bundle; the default accept title is looked up each time an
 * instance is built.
 */
data class PermissionDialogModel(
    val permission: String,
    val title: String,
    val description: String? = null,
    val info: String? = null,
    var animation: Int = 0,
    val icon: Int = 0,
    val buttonCancelTitle: String? = null,
    val buttonAcceptTitle: String = EncodedStringLoader.getDecodedString(R.string.allow),
    val res: Int? = null,
    val defRes: Int? = null,
    val hasLogout: Boolean = false,
    /** A remote animation, where the screen has no packaged one. */
    val animationUrl: String? = null,
    /** Shown under the description (the screen's footer). */
    val secondaryDescription: String? = null,
    /** Whether the answer is checked again when the user comes back to the screen. */
    val verificationItemId: Boolean = false,
) : Serializable
