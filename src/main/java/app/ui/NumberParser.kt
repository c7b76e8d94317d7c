/*
 * Parses text into a PhoneNumber for a region, which by default is the locale's country read at
 * construction. It returns null instead of throwing when the text is null or libphonenumber
 * rejects it.
 */
package app.ui

import com.google.i18n.phonenumbers.NumberParseException

class NumberParser(private val region: String = EIApplication.getLocale().country) : ValueParser<PhoneNumber> {

    override fun parseValue(source: String?): PhoneNumber? = try {
        source?.let { PhoneNumber(it, region) }
    } catch (e: NumberParseException) {
        null
    }
}
