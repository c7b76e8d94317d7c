package app.ui

import java.io.Serializable

/**
 * selectedNumber has no default, so callers must always pass it, by name when skipping defaults.
 */
data class PhoneContact (
    /* Name of the contact */
    val name: String,
    /* List of contact phone numbers */
    val phoneNumbers: ArrayList<PhoneNumber>,
    /* True if the contact is selected, false otherwise */
    var isSelected: Boolean = false,
    val contactId: Long? = null,
    /* Phone number selected for the contact */
    var selectedNumber: PhoneNumber,
    var contactQuery: String? = null
) : Serializable
