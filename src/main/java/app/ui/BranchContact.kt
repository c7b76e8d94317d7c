/*
 * Holds one branch's contact data as a Serializable bean of nullable strings, two weekly schedules
 * and a phone cost type. The branch name and the person's names are kept as set and only
 * title-cased when read through getBranchName and displayName.
 */
package app.ui

import app.ui.PhoneInfo.PhoneType
import java.io.Serializable

class BranchContact : Serializable {

    /**
     * Private so that reads go through getBranchName, which title-cases the stored raw value on
     * every call.
     */
    private var branchName: String? = null

    var branchCode: String? = null
    var officeCode: String? = null
    var phoneNumberAdvisor: String? = null

    var gender: String? = null
    var name: String? = null
    var forename: String? = null

    var infoText: String? = null
    var phoneNumber: String? = null
    var faxNumber: String? = null
    var email: String? = null

    var costLabel: String? = null
    var phoneCostLabel: String? = null
    /**
     * Never null; starts as UNDEFINED until a caller sets a known type.
     */
    var phoneCostType: PhoneCostType = PhoneCostType.UNDEFINED

    var openingHours: WeeklySchedule? = null
    var appointmentHours: WeeklySchedule? = null

    var msgStatus: String? = null
    var branchEmail: String? = null
    var amStatus: String? = null
    var brchStatus: String? = null

    var address: String? = null
    var bankCode: String? = null

    fun getBranchName(): String? {
        return this.branchName?.let { TextFormatter.toTitleCase(it) }
    }

    fun setBranchName(branchName: String?) {
        this.branchName = branchName
    }

    val displayName: String
        get() {
            val gender: String = this.gender ?: ""
            val name: String = this.name?.let { TextFormatter.toTitleCase(it) } ?: ""
            val forename: String = this.forename?.let { TextFormatter.toTitleCase(it) } ?: ""

            // Each missing part becomes an empty string but the separating spaces stay. With
            // gender and forename null and name set, the result is two spaces followed by the
            // title-cased name.
            return "$gender $forename $name"
        }

    fun isMale(): Boolean {
        // Passes the possibly null gender straight to TextFormatter.startsWithTitle, which decides
        // the result.
        return TextFormatter.startsWithTitle(this.gender)
    }

    /**
     * Each entry carries a numeric index and an optional PhoneType. UNDEFINED, CRISTAL and LOCAL
     * have no PhoneType.
     */
    enum class PhoneCostType(val index: Int, val phoneType: PhoneType?) {
        UNDEFINED(0, null),
        FREE(1, PhoneType.Free_Service_Free_Call),
        INCREASED(2, PhoneType.Paid_Service_Paid_Call),
        UNMARKED(3, PhoneType.Free_Service_Paid_Call),
        CRISTAL(4, null),
        LOCAL(5, null);

        companion object {
            /**
             * Linear scan over the entries that returns the first one whose index matches. An
             * unknown index such as 7 gives null, not UNDEFINED.
             */
            fun findByIndex(index: Int): PhoneCostType? {
                for (type in entries) {
                    if (type.index == index) {
                        return type
                    }
                }

                return null
            }
        }
    }
}
