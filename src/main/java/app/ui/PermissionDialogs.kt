package app.ui

import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R

/**
 * The dialog shown when a permission the app asked for is refused (EIApplication.showDialog).
 */
object PermissionDialogs {

    @JvmStatic
    fun showPermissionDialog(fragmentManager: FragmentManager, permission: DialogHost2) {
        // Same message as PermissionRequester's dialog; nothing once the state is saved.
        if (!permission.isGranted && !fragmentManager.isStateSaved) {
            DialogFactory.createErrorDialog(EncodedStringLoader.getDecodedString(R.string.permission_requester_show_error))
                .show(fragmentManager, PermissionDialogs::class.java.name)
        }
    }
}
