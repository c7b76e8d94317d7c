package app.ui

import androidx.fragment.app.FragmentManager

/**
 * The dialog shown when a permission the app asked for is refused (EIApplication.showDialog).
 */
object PermissionDialogs {

    @JvmStatic
    fun showPermissionDialog(fragmentManager: FragmentManager, permission: DialogHost2) {
        // Same message as PermissionRequester's dialog; nothing once the state is saved.
        if (!permission.isGranted && !fragmentManager.isStateSaved) {
            DialogFactory.createErrorDialog(EncodedStringLoader.getDecodedString(2131887339))
                .show(fragmentManager, PermissionDialogs::class.java.name)
        }
    }
}
