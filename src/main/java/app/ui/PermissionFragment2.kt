/*
 * Opt-in screen for a settings-based permission named in its arguments. On resume, a
 * settings-action name opens the push settings screen when an intent exists, then closes the
 * activity. The first button opens app settings.
 */
package app.ui

class PermissionFragment2() : OptInFragment() {
    private val permissionName by lazy {
        arguments?.getString("EXTRA_PERMISSION")
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            it.setActivityTitle(title)
            if (AppSettingsIntents.isAppSettingsAction(permissionName)) {
                permissionName?.let { name ->
                    AppSettingsIntents.buildPushSettingsIntent(name)?.also {
                        startActivity(it)
                    }
                }
                it.finish()
            }
        }
    }

    override fun launchButton1Intent() {
        permissionName?.let {
            AppSettingsIntents.buildAppSettingsIntent(it)?.let {
                startActivity(it)
            }
        }
    }
}
