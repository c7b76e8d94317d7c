/*
 * Supplies the consent chat title, ignoring the activity passed in.
 */
package app.ui

import com.cm_prod.bad.R

object TitleProvider : (SingleFragmentActivity) -> CharSequence {

    override fun invoke(activity: SingleFragmentActivity): CharSequence = getDecodedString(R.string.re_chat_consent_title)
}
