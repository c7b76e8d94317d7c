/*
 * Lists the stored accounts as switch rows, followed by one add-account row, and handles a
 * selected row in bindItem according to its view type. Selecting an account saves it, shows its
 * identification fragment inside the parent fragment, and may start a login activity. Adding
 * either finishes an AuthHostActivity host with a result or goes home. Removing asks for
 * confirmation, then deletes the account and refreshes the list. precheckData decides which
 * account list is read, and currentUser decides whether a new login activity is launched.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

private const val ACTION_SWITCH_USER = -5501
private const val ACTION_ADD_USER = -5502
private const val REMOVE_ACCESSIBILITY_ITEM_VIEW_TYPE = -5503
/**
 * Passed to setResult as the result code when the host finishes on the add-account path.
 */
private const val REQUEST_CODE_SWITCH_USER = 42

@ScreenLayout(layoutId = R.string.re_organism_switch_user_layout)
internal class SwitchUserFragment : BaseRecyclerFragment() {

    /**
     * Null when the host intent lacks the extra or holds another type. Then false is passed to
     * getAccounts, and the add row goes home.
     */
    private val precheckData: AuthorizationRequest? by lazy {
        getAppCompatActivity()?.intent?.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as? AuthorizationRequest
    }

    /**
     * Set in createView and read when building shared-element transitions. Navigating before
     * createView would throw UninitializedPropertyAccessException.
     */
    private lateinit var rootView: ViewGroup

    /**
     * Set by buildUsers and cleared after a removal. A null value makes the next account selection
     * launch the login activity.
     */
    private var currentUser: Account4? = null

    override fun getLayoutId() = R.layout.re_organism_switch_user_layout

    override fun onResume() {
        super.onResume()
        activity?.let {
            AccessibilityItem.setActivityTitle(it, view?.findViewById<TextView>(R.id.title)?.text)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.createView(inflater, container, savedInstanceState)?.apply {
            this@SwitchUserFragment.rootView = findViewById(R.id.root)
            findViewById<ImageView>(R.id.button).setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    override fun fillView() {
        replaceItems(buildUsers())
    }

    override fun createViewHolder(viewType: Int): ListItemView {
        return SwitchUserCell(context, precheckData)
    }


    override fun bindItem(item: Any?, holder: ItemViewHolder, pagingItem: PagingItem) {
        // The add row also carries an Account4 placeholder, so this cast holds for each item
        // buildUsers produces.
        item as Account4

        // Only the bound row's laid-out cell gets the selected-account description; every other
        // laid-out cell gets an empty one. Rows without a laid-out cell are skipped.
        adapter.items?.forEachIndexed { index, _ ->
            val cell = cellAt(index) ?: return@forEachIndexed
            val contentDescription = if (holder.adapterPosition == index)
                getString(R.string.current_account_selected_switch_account)
            else ""
            BundleHelper.setContentDescription(cell.rootView, contentDescription)
        }

        when (pagingItem.viewType) {

            ACTION_SWITCH_USER -> {
                showAccountDetail(item, holder.item as SwitchUserCell)
            }

            ACTION_ADD_USER -> {
                // A request with a client returns to the caller instead of navigating. A host that
                // is not an AuthHostActivity does nothing here.
                if (precheckData?.client != null) {
                    (activity as? AuthHostActivity)?.let {
                        it.setResult(REQUEST_CODE_SWITCH_USER)
                        it.finish()
                    }
                } else {
                    navigateToHome()
                }
            }

            REMOVE_ACCESSIBILITY_ITEM_VIEW_TYPE -> {
                showRemoveDialog(item)
            }
        }
    }

    private fun navigateToHome(keepBackStack: Boolean = true) {
        // A null flag counts as off and selects the default identification fragment rather than
        // the feature intent.
        if (FeatureFlags.isHomeRedirectEnabled() != true) {
            val fragment = IdentificationFragment.FragmentFactory.createDefaultFragment()
            val transitionsNames = hashMapOf<View, String>(rootView to BundleHelper.transitionNameOf(rootView))
            replaceFragment(fragment, transitionsNames, keepBackStack)
        } else {
            val intent = OAuthLinkRouter().getFeatureIntent()
            startActivity(intent)
        }
    }

    private fun showAccountDetail(user: Account4, view: SwitchUserCell) {

        CredentialRepository.saveAccount(user)
        SessionManager2.setSessionInfo(user.contractType)

        val factory = IdentificationFragment.FragmentFactory
        // replaceFragment is called without keepBackStack, so the parent's child back stack is
        // cleared first.
        val fragment = factory.createFragment(factory.getLoginType(user), user)
        val transitionsNames = hashMapOf<View, String>(rootView to BundleHelper.transitionNameOf(rootView),
            view.rootView!! to BundleHelper.transitionNameOf(view.rootView!!))
        replaceFragment(fragment, transitionsNames)

        // Example: if currentUser is null, or has a different contract type than user, the login
        // intent is started and user is remembered. Selecting an account of the same type only
        // swaps the fragment.
        if (currentUser?.contractType != user.contractType) {
            currentUser = user

            val intent = SessionManager.createLoginIntent(false)
            if (intent != null) {
                activity?.let {
                    it.startActivity(intent)
                    it.overridePendingTransition(R.anim.biometric_authentication_icon_fade_in, R.anim.biometric_authentication_username_fade_in)
                }
            }
        }
    }

    private fun showRemoveDialog(item: Account4) {
        val dialog = ValidationDialog.Factory.create(getFragmentString(R.string.remove_acount_dialog_title),
            buildRemoveTitle(item), getFragmentString(R.string.remove_acount_dialog_yes),
            getFragmentString(R.string.remove_acount_dialog_no),
            object : ActionListener2 {

                override fun handleEvent(dialog: BaseDialog) {
                }

                override fun onPositive(dialog: BaseDialog) {
                    removeUser(item)
                }

                override fun onNegative(dialog: BaseDialog) {
                    dialog.dismiss()
                }
            })
        showDialogSafely(dialog)
    }

    /** The cell bound at this position, or null when its row is not laid out. */
    private fun cellAt(position: Int): SwitchUserCell? =
        (recyclerView?.findViewHolderForAdapterPosition(position) as? ItemViewHolder)?.item as? SwitchUserCell

    private fun buildRemoveTitle(item: Account4): String {
        val message: String
        // The push message is chosen when an enrolment is pending or complete for this account.
        if (PushEnrolmentFlow.isEnrollmentPending(item.uniqueId) ||
            PushEnrolmentFlow.isEnrolled(item.uniqueId)
        ) {
            message = getFragmentString(R.string.remove_acount_dialog_message_with_push)
        } else {
            message = getFragmentString(R.string.remove_acount_dialog_message)
        }
        return message
    }

    private fun removeUser(account: Account4) {
        // Taken before removal from the same filtered list, because afterwards indexOf would
        // return -1. Removing the second of two accounts gives position 1.
        val position = CredentialRepository
            .getAccounts(precheckData?.isReinforcedLoginRequired ?: false)
            .indexOf(account)
        // Only completed enrolments are undone here; a pending one is left as it is.
        if (PushEnrolmentFlow.isEnrolled(account.uniqueId)) {
            PushEnrolmentFlow.unenroll(
                account.uniqueId,
                R.string.re_organism_switch_user_layout, R.string.re_atom_textview_switchUser_changeUser
            )
        }
        CredentialRepository.removeAccount(account)
        account.id?.also { BiometricHelper.removeValue(it) }
        if (CredentialRepository
                .getAccounts(precheckData?.isReinforcedLoginRequired ?: false).isEmpty()
        ) {
            // Passes keepBackStack false, so the parent's back stack is cleared when the
            // identification fragment is shown.
            navigateToHome(false)
        } else {
            replaceItems(buildUsers(), false)
            adapter.notifyItemRemoved(position)
            // True unless the last item has the remove view type, including when there are no
            // items. In that case the first cell is described as the selected account.
            val isFirst = adapter.items?.lastOrNull()?.let { (it.viewType == REMOVE_ACCESSIBILITY_ITEM_VIEW_TYPE) } != true
            if (isFirst) {
                cellAt(0)?.let { BundleHelper.setContentDescription(it.rootView, getString(R.string.current_account_selected_switch_account)) }
            }
        }
        // Cleared so the next selection always launches the login activity.
        currentUser = null
    }

    private fun buildUsers(): ArrayList<PagingItem> {
        val users = ArrayList<PagingItem>()
        val accounts = CredentialRepository.getAccounts(precheckData?.isReinforcedLoginRequired ?: false)
        currentUser = BundleHelper.findCurrent(accounts)
        users.addAll(accounts.map { PagingItem(ACTION_SWITCH_USER, it, true) })
        // Also refreshes currentUser as a side effect. Builds one switch row per account, then a
        // single add row whose placeholder account has type NEW and null fields. Two accounts give
        // three items.
        users.add(PagingItem(ACTION_ADD_USER, Account4(null, null, null, null, null, Account4.AccountType.NEW, null, null, null, null, null), true))
        return users
    }

    private fun replaceFragment(fragment: Fragment, transitionsNames: HashMap<View, String>?, keepBackStack: Boolean = false) {
        if (!keepBackStack) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry of the parent's child
            // back stack.
            parentFragment?.childFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Without a parent fragment, nothing is shown.
        parentFragment?.let {
            FragmentHelper.addNestedFragment(it, fragment, R.id.fragment_holder, keepBackStack, null, transitionsNames, TransitionConfig.Factory.createTransitionSet())
        }
    }

    companion object
}
