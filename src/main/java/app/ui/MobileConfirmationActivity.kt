package app.ui

/**
 * The mobile-confirmation settings of a user already enrolled on this device (the "Confirmation
 * Mobile" entry of the security settings): SingleFragmentActivity7 showing SecureAuthFragment.
 */
class MobileConfirmationActivity : SingleFragmentActivity7() {
    override val fragmentClass: Class<out BaseSettingsFragment>? = SecureAuthFragment::class.java
}
