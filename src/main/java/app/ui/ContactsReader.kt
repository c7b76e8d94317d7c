/*
 * Reads device contacts into PhoneContact entries. queryContacts walks phone rows sorted by
 * display name and keeps contacts flagged as having a number. For each new contact id,
 * queryPhoneNumbers runs a second query for its parsed, deduplicated numbers. Exceptions while
 * reading rows are logged through ErrorLogs, and the list built so far is returned. isSameContact
 * compares two contacts by their first numbers using libphonenumber.
 */
package app.ui

import android.content.ContentResolver
import android.content.Context
import android.provider.ContactsContract
import com.cm_prod.bad.R
import com.google.i18n.phonenumbers.PhoneNumberUtil

class ContactsReader {
	
	private val projection = arrayOf(
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER
	)
	
	fun queryContacts(context : Context) : ArrayList<PhoneContact> {
		val contentResolver = context.contentResolver
		// A null selection returns all phone rows, and sorting by display name sets the order of
		// the returned list.
		val cursorResult = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME)
		val contactsPhones = ArrayList<PhoneContact>()
		
		cursorResult.use { cursor ->
			
			if (cursor != null) {
				try {
					val idColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
					val nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
					val phoneNumberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)
					
					if (cursor.count > 0) {
						while (cursor.moveToNext()) {
							val hasPhone = cursor.getInt(phoneNumberColumnIndex)
							if (hasPhone > 0) {
								val contactId = cursor.getString(idColumnIndex)
								val contactName = cursor.getString(nameColumnIndex)
								// One row per phone number, so a contact may appear several times
								val alreadyInList = contactsPhones.any { it.contactId == contactId.toLongOrNull() }
								if (!alreadyInList) {
									// One extra query per new contact id, so a contact's repeated
									// rows are fetched only once.
									val phoneNumbers = ContactsReader().queryPhoneNumbers(contactId, contentResolver)
									// Contacts without a parseable number are skipped, so every
									// listed contact has at least one number. selectedNumber holds the
									// first one.
									phoneNumbers.firstOrNull()?.let { phoneArray ->
										contactsPhones.add(PhoneContact(name = contactName, phoneNumbers = phoneNumbers, contactId = contactId.toLongOrNull(), selectedNumber = phoneArray))
									}
								}
							}
						}
					}
				} catch (ex : Exception) {
					// The catch sits outside the loop, so a failure ends the scan: earlier
					// contacts are kept and later ones are dropped.
					ErrorLogs.logMessage(ex.message ?: "", LogLevel.ERROR, ex);
				}
			}
		}
		
		return contactsPhones
	}
	
	private fun queryPhoneNumbers(contactId : String, contentResolver : ContentResolver) : ArrayList<PhoneNumber> {
		val phoneNumbers = ArrayList<PhoneNumber>()
		
		try {
			// Selects the NUMBER rows for this contact id, passed as a bound selection argument.
			contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?", arrayOf(contactId), null)
				.use { cursor ->
					
					if (cursor != null) {
						val phoneNumberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
						while (cursor.moveToNext()) {
							val phoneNumber = cursor.getString(phoneNumberColumnIndex)
							// With the flag on, numbers are parsed against a default region read
							// from a resource string; otherwise parse gets the raw number alone.
							val validNumber = if (FeatureFlags.usesDefaultPhoneRegion()) {
								PhoneNumber.parse(phoneNumber, EncodedStringLoader.getDecodedString(R.string.contacts_reader_parse2));
							} else {
								PhoneNumber.parse(phoneNumber);
							}
							// Unparseable numbers (null) are dropped, and a number whose parsed
							// phoneNumber equals one already kept is skipped, e.g. two rows that
							// parse to the same value give one entry.
							if(validNumber!=null && phoneNumbers.none { it.phoneNumber == validNumber.phoneNumber }) {
								phoneNumbers.add(validNumber)
							}
						}
					}
				}
		} catch (ex : Exception) {
			ErrorLogs.logMessage(ex.message ?: "", LogLevel.ERROR, ex);
		}
		return phoneNumbers
	}
	
	
	/**
	 * Assumes both contacts have at least one number, as every contact built by queryContacts
	 * does. EXACT_MATCH, NSN_MATCH and SHORT_NSN_MATCH all count as the same contact.
	 */
	fun isSameContact(bc1 : PhoneContact, bc2 : PhoneContact) : Boolean {
		val util = PhoneNumberUtil.getInstance()
		val matchType = util.isNumberMatch(bc1.phoneNumbers[0].phoneNumber, bc2.phoneNumbers[0].phoneNumber)
		if (matchType != PhoneNumberUtil.MatchType.NO_MATCH && matchType != PhoneNumberUtil.MatchType.NOT_A_NUMBER) {
			return true
		} else {
			return false
		}
	}
}
