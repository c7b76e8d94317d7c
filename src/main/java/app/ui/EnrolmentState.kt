/*
 * Holds mutable, Java-serializable enrolment data; every field has a default, so an empty
 * constructor gives a not-enrolled state.
 */
package app.ui

import java.io.Serializable

data class EnrolmentState(
    var isEnrolled: Boolean = false,
    var isIncompleteEnrolment: Boolean = false,

    var validationTransactionId: String = "",
    var otpAvailabilityResult: OtpAvailability? = null,
    var otherEnrolmentsForUser: ArrayList<UserEnrolment> = arrayListOf(),

    var pendingDeviceName: String? = null,
    var pushToken: String? = null,
    var enrolmentSwitchText: String? = null,

    var srpEnabled: Boolean? = false,
    var srpFallbackEnabled: Boolean? = true
) : Serializable
