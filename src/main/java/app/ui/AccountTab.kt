/*
 * Lists the account screen tabs, each with its fragment class, title string resource and optional
 * fragment arguments. SPENDINGS and INCOME share PfmCategoryStatsFragment and differ only in their
 * root-category arguments.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

enum class AccountTab constructor(val clazz: Class<*>, val tabNameId: Int, val arguments: Bundle? = null) {
    ACCOUNT(AccountOverviewFragment::class.java, R.string.bad_account_detail_description),
    CARD(InfoFragment::class.java, R.string.bad_infocard_title),
    SPENDINGS(PfmCategoryStatsFragment::class.java, R.string.bad_description_pfm_stats_outcome, PfmCategoryStatsFragment.createCategoryArgs(RootCategory.SPENDINGS)),
    INCOME(PfmCategoryStatsFragment::class.java, R.string.bad_description_pfm_stats_income, PfmCategoryStatsFragment.createCategoryArgs(RootCategory.INCOME)),
    BALANCE(BalanceFragment::class.java, R.string.bad_great_estate);

    /**
     * Only INCOME and SPENDINGS set an action. Their parameter is the category id's string when
     * categoryName is null or blank, and otherwise a template filled with categoryName; a null id
     * gives a null parameter. Other tabs leave both values null. The pair goes to safeLet together
     * with AnalyticsSender, whose invoke takes exactly a String and an Int.
     */
    fun sendAnalytics(incomeCategoryId: Int? = 0, spendingsCategoryId: Int? = 0, categoryName: String? = "") {
        var paramValue: String? = null
        val action: Int?
        when (this) {
            INCOME -> {
                action = R.string.bad_pfm_category_selection_income
                if (categoryName.isNullOrBlank()) {
                    paramValue = incomeCategoryId?.let { getDecodedString(it) }
                } else {
                    paramValue = incomeCategoryId?.let { Localizer.template(it).withArg("category", categoryName).build().toString() }
                }
            }
            SPENDINGS -> {
                action = R.string.bad_pfm_category_selection_outcome
                if (categoryName.isNullOrBlank()) {
                    paramValue = spendingsCategoryId?.let { getDecodedString(it) }
                } else {
                    paramValue = spendingsCategoryId?.let { Localizer.template(it).withArg("category", categoryName).build().toString() }
                }
            }
            else -> {
                action = null
                paramValue = null
            }
        }
        safeLet(paramValue, action, AnalyticsSender)
    }

    /**
     * Holds one entry mapping the constant's name to the constant, e.g. "CARD" to CARD.
     */
    val spidLinkParameter: HashMap<String, Any>
        get() = hashMapOf<String, Any>(name to this)
}
