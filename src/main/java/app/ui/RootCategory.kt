/*
 * Top-level category kinds keyed by id prefix, each title loaded through EncodedStringLoader when
 * the enum is initialized.
 */
package app.ui

enum class RootCategory(val id: String, val title: String? /* i18n */) {
    SPENDINGS("D", EncodedStringLoader.getDecodedString(R.string.cat_racine_depenses)),
    INCOME("R", EncodedStringLoader.getDecodedString(R.string.cat_racine_revenus)),
    OUT_OF_BUDGET("EH", EncodedStringLoader.getDecodedString(R.string.cat_racine_hors_bud))
}
