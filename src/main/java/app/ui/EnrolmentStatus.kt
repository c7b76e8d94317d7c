/*
 * Serializable holder of tutorial redirect flag, eligibility, and optional enrolment state.
 */
package app.ui

import java.io.Serializable

class EnrolmentStatus(
        val redirectToTutorial: Boolean,
        val isEligible: Boolean,
        val existsEnrolment: EnrolmentState?
) : Serializable
