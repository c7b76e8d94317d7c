package app.ui

/**
 * Sends the user to the system settings for something the app needs, such as notifications turned
 * off (ResumeRedirectFragment): PermissionFragment2 with the texts of BaseSingleFragmentActivity's
 * permission model.
 */
class PermissionRequestActivity : BaseSingleFragmentActivity(PermissionFragment2::class.java)
