/*
 * User id screen. The first button runs the base action and then disconnects the session as
 * user-initiated. The second button shares the id read from EXTRA_USER_ID.
 */
package app.ui

class UserIdFragment : OptInFragment() {

    private val userIdLazy = lazy { arguments?.getString("EXTRA_USER_ID") }
    private val userId by userIdLazy

    override fun launchButton1Intent() {
        super.launchButton1Intent()
        SessionManager.disconnect(fromUser = true)
    }

    override fun launchButton2Intent() {
        activity?.let {
            IntentHelper.shareText(it, null, null, userId)
        }
    }
}
