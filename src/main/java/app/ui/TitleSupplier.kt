/*
 * Gives AccountTransferLauncher's activity its title from a fixed string resource.
 */
package app.ui

import com.cm_prod.bad.R

object TitleSupplier : (SingleFragmentActivity) -> CharSequence {

    override fun invoke(activity: SingleFragmentActivity): CharSequence {
        return activity.getString(R.string.rib_iban_mail_hint_title)
    }
}
