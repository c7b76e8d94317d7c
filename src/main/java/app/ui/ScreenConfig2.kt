/*
 * Hosts the contact selection fragment, with its texts set by the annotation and a lambda that
 * reads a string resource.
 */
package app.ui

@ScreenTexts(titleRes = R.string.re_participant_dialog_main, hintRes = R.string.re_participant_dialog_inline, descriptionRes = R.string.re_participant_dialog_sub)
class ScreenConfig2 : SingleFragmentActivity4(ContactSelectionFragment::class.java, { getDecodedString(R.string.re_veridata_callback_weburl)  }) {
    companion object { }
}
