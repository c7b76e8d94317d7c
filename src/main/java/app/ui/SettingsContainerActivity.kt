package app.ui

/**
 * Host of the settings screens (general, security, operation details): the fragment it shows is
 * named by the launching intent.
 */
class SettingsContainerActivity : SingleFragmentActivity4()
