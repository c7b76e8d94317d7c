/*
 * Shared phone number formatters built on libphonenumber. Each one renders a PhoneNumber in
 * national or international form and some then strip characters. digitsOnlyFormatter keeps only
 * digits. plusDigitsFormatter also keeps "+". dialFormatter turns the leading "+" into the "00"
 * international prefix. The @JvmField ones are mutable, so callers can swap them globally.
 */
package app.ui

import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneFormats {

    companion object {

        @JvmField
        var nationalFormatter: Formatter = object : Formatter {
            override fun format(value: Any, vararg args: String): String? {
                return PhoneNumberUtil.getInstance().format((value as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            }
        }

        @JvmField
        var digitsOnlyFormatter = Formatter { value, _ ->
            val plainPhoneNumber = PhoneNumberUtil.getInstance().format((value as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            // Every non-digit is removed from the national form, so grouping spaces, dashes and
            // brackets disappear.
            plainPhoneNumber.replace("[^\\d]".toRegex(), "")
        }

        val internationalFormatter = Formatter { value, _ ->
            PhoneNumberUtil.getInstance().format((value as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        }

        @JvmField
        var plusDigitsFormatter = Formatter { value, _ ->
            val plainPhoneNumber = PhoneNumberUtil.getInstance().format((value as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            plainPhoneNumber.replace("[^\\d+]".toRegex(), "")
        }

        @JvmField
        var dialFormatter = Formatter { value, _ ->
            val plainPhoneNumber = PhoneNumberUtil.getInstance().format((value as? PhoneNumber)?.phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            // For example, an international form of "+33 6 12 34 56 78" becomes "+33612345678",
            // then "0033612345678".
            plainPhoneNumber.replace("[^\\d+]".toRegex(), "").replace("+", "00")
        }
    }
}
