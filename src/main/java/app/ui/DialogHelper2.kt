/*
 * Shared toolbar and dialog helpers for the operations screens: building the main toolbar menu,
 * opening the status screen from its settings item, and bulk-checking operations.
 * checkAllOperations first counts the not-pointed operations for one account, or for all accounts
 * when the account is null. It then either tells the user there is nothing to do or asks for
 * confirmation before streaming the bulk check.
 */
package app.ui

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cm_prod.bad.R

class DialogHelper2 {
    companion object {

        fun setupMenu(context: Context, menu: Menu?, inflater: MenuInflater?) {
            // With a null inflater nothing is inflated, but the tint and button style still run
            // over whatever the menu already holds.
            inflater?.inflate(R.menu.main_toolbar, menu)
            val tintColor = ContextCompat.getColor(context, R.color.Debug_BadgeMDTextColor)
            MenuIconHelper.tintMenuIcons(menu, tintColor)
            MenuIconHelper.setMenuButtonStyle(menu)
        }

        /**
         * Only the settings item is acted on; nothing is returned, so the caller still decides
         * whether the item counts as consumed.
         */
        fun handleSettingsItem(context: Context, item: MenuItem?) {
            if (item?.itemId == R.id.action_settings) {
                context.startActivity(
                    SingleFragmentActivity.createFragmentIntent(context, SingleFragmentActivity4::class.java, PfmStatusFragment::class.java)
                )
            }
        }

        fun checkAllOperations(activity: FragmentActivity, account: BankConnectionInfo? = null) {
            val nbOps = PfmRepository().countNotPointedOperations(account)

            // A count of zero or below ends here with an info popup whose text depends on whether
            // one account or all accounts were asked about.
            if(nbOps <=0) {

                DialogFactory2.showText(
                    content = if (account == null) getDecodedString(R.string.PB_FILTRERSORTIR_ALREADYEMPTY_POPUP_ALLACCOUNTS_TEXT) else getDecodedString(
                        R.string.PB_FILTRERSORTIR_ALREADYEMPTY_POPUP_ONEACCOUNT_TEXT
                    )
                )
                    .show(activity.supportFragmentManager, activity.hashCode().toString())

                return
            }

                // The check runs only on confirm: its stream is routed through a dialog callback
                // and a child-fragment strategy bound to the activity. Both popups use the
                // activity's hash code as their fragment tag.
                DialogFactory2.showValidateDialog(
                    getDecodedString(R.string.PB_FILTRERSORTIR_EMPTY_POPUP_TEXT),
                    getDecodedString(R.string.PB_FILTRERSORTIR_EMPTY_POPUP_WARNING_TEXT),
                    getDecodedString(R.string.dialog_helper2_str),
                    onConfirm = {
                        StreamCache.requestStream(
                            PfmRepository().checkAllTransactions(account),
                            SimpleRouter(
                                CallbackDialogSpec(null, activity, null),
                                ChildFragmentStrategy(activity)
                            )
                        )
                    }
                )
                    .show(activity.supportFragmentManager, activity.hashCode().toString())

        }
    }
}
