package app.ui

@ScreenTitle(2131887016)
class UpdateLoginFragment : OptInFragment() {

    /**
     * The first button opens the update-from-login link in place of the base action.
     */
    override fun launchButton1Intent() {
        startActivity(LinkScheme.actionIntent(requireContext(), CoordinatesAction.UPDATE_FROM_LOGIN))
    }
}
