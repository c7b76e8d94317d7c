/*
 * Opens the system contact picker and turns the picked contact URI into a list of email addresses.
 * Call launchPicker first, then pass the Uri delivered to the 1001 result back into readEmails.
 * Both contact queries go through the activity's ContentResolver.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract

import androidx.fragment.app.Fragment

import java.util.ArrayList

class ContactPicker(private val fragment: Fragment? = null, private val activity : Activity) {

    fun launchPicker() {
        val contactPickerIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        // 1001: request code of the contact pick
        fragment?.startActivityForResult(contactPickerIntent, 1001) ?: run {
            activity.startActivityForResult(contactPickerIntent, 1001)
        }
    }

    /**
     * Returns an empty list when data is null or the query yields no rows; a contact with several
     * addresses adds each of them.
     */
    fun readEmails(data: Uri?) : ArrayList<String> {
        val listmail = ArrayList<String>()
        if (data != null) {
            val cursorResolve = activity.contentResolver.query(data, null, null, null, null)
            while (cursorResolve?.moveToNext() == true) {
                var email_id = ""

                // Each picked row's _ID is used as the CONTACT_ID filter for a second query on the
                // email table.
                val idColumnId = cursorResolve.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)
                if (idColumnId >= 0) {
                    email_id = cursorResolve.getString(idColumnId)
                }

                val mainCursor = activity.contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + email_id,
                    null,
                    null
                )

                while (mainCursor?.moveToNext() == true) {
                    val emailColId = mainCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)
                    // A missing DATA column still adds an empty string, so the list can contain
                    // blank entries.
                    val email = if (emailColId >= 0) mainCursor.getString(emailColId) else ""
                    listmail.add(email)
                }

                // Each inner cursor is closed before the next picked row is read, so at most one
                // email cursor is open at a time.
                mainCursor?.close()
            }
            cursorResolve?.close()

        }
        return listmail
    }

}
