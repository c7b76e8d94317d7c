package app.ui

/**
 * Holds only whether the user is enrolled with push.
 */
data class PushEnrollment(val isEnrolledWithPush: Boolean)
