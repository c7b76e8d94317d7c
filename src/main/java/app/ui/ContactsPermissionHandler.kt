/*
 * Receives the contact permission outcome from the form's email field and launches the contact
 * picker only when permission is granted.
 */
package app.ui

import androidx.fragment.app.FragmentActivity

class ContactsPermissionHandler constructor(private val fragment: AccountTransferFormFragment, private val parentActivity: FragmentActivity) : (DialogHost2) -> Unit {

    override fun invoke(dialogHost: DialogHost2) {
        if (dialogHost.isGranted) {
            ContactPicker(fragment, parentActivity).launchPicker()
        }
    }
}
