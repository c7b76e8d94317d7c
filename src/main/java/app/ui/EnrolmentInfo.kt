/*
 * Pairs an enrolment state with an optional push string that defaults to null.
 */
package app.ui

class EnrolmentInfo(val existsEnrolment: EnrolmentState, val push: String? = null) {
}
