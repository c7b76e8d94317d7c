/*
 * Wraps a libphonenumber number parsed once at construction for a region that defaults to the
 * locale's country. It offers type, validity and region checks against that parsed number. The
 * constructor throws NumberParseException on bad input. The companion parse goes through
 * NumberParser and returns null instead.
 */
package app.ui

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

import java.io.Serializable

class PhoneNumber @Throws(NumberParseException::class) constructor(
    phone: String,
    region: String = EIApplication.getLocale().country) : FormattedValue(), Serializable {

    /**
     * Parsed eagerly, so a PhoneNumber instance always holds a successfully parsed number.
     */
    val phoneNumber: Phonenumber.PhoneNumber = PhoneNumberUtil.getInstance().parse(phone, region)

    fun isMobile() : Boolean {
        val type = PhoneNumberUtil.getInstance().getNumberType(phoneNumber)
        // FIXED_LINE_OR_MOBILE counts as mobile because some regions cannot tell the two apart
        // from the number.
        return type == PhoneNumberUtil.PhoneNumberType.MOBILE || type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
    }

    fun isValid() : Boolean {
        return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)
    }

    /**
     * Only a length check, so a number can be possible yet still fail isValid.
     */
    fun isPossible() : Boolean {
        return PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber)
    }

    fun belongsToCurrentEiApplicationLocaleCountry() : Boolean {
        // The locale is read at call time, so the result follows any locale change after parsing.
        return PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, EIApplication.getLocale().country)
    }

    fun belongsToLocale(locale: String) : Boolean {
        return PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, locale)
    }

    companion object {

        fun parse(phone: String, region: String = EIApplication.getLocale().country): PhoneNumber? = NumberParser(region).parseValue(phone)

    }

}
