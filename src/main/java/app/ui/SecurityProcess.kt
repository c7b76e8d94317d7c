/*
 * Names the security flows; NONE is the mode used when no process extra is given.
 */
package app.ui

enum class SecurityProcess {
	ENROLMENT,
	PIN_CODE_MODIFICATION,
	SECURITY_TRANSACTION_PROCESSING,
	LOGIN_TRANSACTION_PROCESSING,
	NONE
}
