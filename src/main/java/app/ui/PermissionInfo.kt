/*
 * Sealed set of the permission prompts, each pairing a permission or settings action name with the
 * PermissionDialogModel shown for it and optional extras. Texts are loaded through
 * EncodedStringLoader when an instance is built, so each new instance reads them again. The
 * notification and settings entries need a Context to resolve their icon from a theme attribute,
 * with a drawable as the fallback.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R

sealed class PermissionInfo(
    val name: String,
    val info: PermissionDialogModel,
    val extras: HashMap<String, String>? = null
) {
    /**
     * The only entry with extras: the page, subspace and space keys are mapped to loaded strings.
     * The other entries leave extras null.
     */
    class CoarseLocationInfo : PermissionInfo(
        name = "android.permission.ACCESS_COARSE_LOCATION",
        info = PermissionDialogModel(
            permission = "android.permission.ACCESS_COARSE_LOCATION",
            title = EncodedStringLoader.getDecodedString(R.string.re_dialog_permission_location_title),
            description = EncodedStringLoader.getDecodedString(R.string.re_dialog_permission_location_description),
            animationUrl = EncodedStringLoader.getDecodedString(R.string.re_dialog_permission_location_animation_url),
            icon = R.drawable.ic_ui_grid_line,
        ),
        extras = hashMapOf(
            "page" to EncodedStringLoader.getDecodedString(R.string.external_page_location),
            "subspace" to EncodedStringLoader.getDecodedString(R.string.external_subspace_main),
            "space" to EncodedStringLoader.getDecodedString(R.string.external_space_location),
        )
    )
    /**
     * The secondary description is fixed at construction. It is present only while
     * PushEnrolmentFlow reports no active flow, and null otherwise.
     */
    class PostNotificationsInfo(c: Context,) : PermissionInfo(
        name = "android.permission.POST_NOTIFICATIONS",
        info = PermissionDialogModel(
            permission = "android.permission.POST_NOTIFICATIONS",
            title = EncodedStringLoader.getDecodedString(R.string.re_dialog_permission_notification_title),
            description = EncodedStringLoader.getDecodedString(R.string.re_dialog_permission_notification_description),
            icon = ThemeAttributeReader(c).getResourceIdAttr(21, R.drawable.ic_kyc_mobile_notification),
            secondaryDescription = if (!PushEnrolmentFlow().isFlowActive()) {
                EncodedStringLoader.getDecodedString(R.string.re_dialog_permission_notification_secondary_description)
            } else {
                null
            },
            buttonCancelTitle = EncodedStringLoader.getDecodedString(R.string.help_permission_notification_articleAndroid),
            verificationItemId = true,
        )
    )

    /**
     * Unlike the notification entry, it has no secondary description and uses a plain cancel
     * label.
     */
    class AppSettingsInfo(c: Context,) : PermissionInfo(
        name = "android.settings.APPLICATION_DETAILS_SETTINGS",
        info = PermissionDialogModel(
            permission = "android.settings.APPLICATION_DETAILS_SETTINGS",
            title = EncodedStringLoader.getDecodedString(R.string.re_flagged_settings_title),
            description = EncodedStringLoader.getDecodedString(R.string.re_flagged_settings_description),
            icon = ThemeAttributeReader(c).getResourceIdAttr(21, R.drawable.ic_kyc_mobile_notification),
            buttonCancelTitle = EncodedStringLoader.getDecodedString(R.string.re_button_cancel),
        )
    )
}
