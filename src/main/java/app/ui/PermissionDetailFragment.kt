/*
 * Opt-in screen that asks for the runtime permission named in its arguments and records the answer
 * through PermissionPreferences. On each resume it retitles the activity and may end the session.
 * It closes the activity at once if the permission is already granted. The first button requests
 * the permission, and the second records a refusal and closes.
 */
package app.ui

class PermissionDetailFragment() : OptInFragment() {

    private val permissionName: String? by lazy {
        arguments?.getString("EXTRA_PERMISSION")
    }

    private val hasLogout by lazy {
        arguments?.getBoolean("extra_has_logout")
    }

    override fun onResume() {
        super.onResume()
        activity?.let { currentActivity ->
            currentActivity.setActivityTitle(title)
            // This runs on every resume while the argument is true, not only the first time.
            if (hasLogout == true) SessionManager.disconnect(fromUser = true)
            permissionName?.let {
                if (PermissionChecker().isPermissionGranted(it)) {
                    PermissionPreferences.setPermissionState(permissionName, true)
                    currentActivity.finish()
                }
            }
        }
    }

    override fun launchButton1Intent() {
        activity?.let { currentActivity ->
            PermissionChecker().requestPermission(currentActivity, permissionName ?: return@let).subscribe {
                if (it.granted) {
                    PermissionPreferences.setPermissionState(permissionName, true)
                    currentActivity.finish()
                } else if (!it.denied) {
                    PermissionDialogs.showPermissionDialog(currentActivity.supportFragmentManager, DialogHost2(it.name, it.granted))
                }
            }
        }
    }

    override fun launchButton2Intent() {
        PermissionPreferences.setPermissionState(permissionName, false)
        activity?.finish()
    }
}
