/*
 * Models one node of a three-level category tree whose underscore-separated id begins with a root
 * segment. Depth selects the root, parent or final level, and the root segment maps to a
 * RootCategory. The icon and gradient colours are resolved against an Android Context and the
 * current contract theme.
 */
package app.ui

import android.content.Context
import java.io.Serializable

data class Category(
    val id: String,
    val color: String,
    private val iconId: String,
    val depth: Int,
    val order: Int,
    val label: String,
    val parentId: String,
    val isDefaultSubcategory: Boolean,
    var startColor: Int,
    var endColor: Int
) : Serializable {

    fun getIconRes(context: Context): Int {
        return SpidRouteHelper.createDefaultConfig().getDrawableIdForLocalImage(context, iconId, null)
    }

    /**
     * Text before the first underscore, e.g. "D_AC" gives "D"; an id without underscores is
     * returned whole.
     */
    val categoryRootId: String
        get() = id.split("_")[0]

    /**
     * Only "D" and "R" match; any other root segment, such as "EH" or an unknown one, falls
     * through to OUT_OF_BUDGET.
     */
    val rootCategory: RootCategory
        get() {
            val catId = categoryRootId
            return when (catId) {
                RootCategory.SPENDINGS.id -> RootCategory.SPENDINGS
                RootCategory.INCOME.id -> RootCategory.INCOME
                else -> RootCategory.OUT_OF_BUDGET
            }
        }

    val isRootCategory: Boolean
        get() = depth == DEPTH_ROOT_CATEGORY

    val isParentCategory: Boolean
        get() = depth == DEPTH_PARENT_CATEGORY

    val isFinalCategory: Boolean
        get() = depth == DEPTH_CATEGORY

    /**
     * Prefix match, so both the parent "D_AC" and any child id starting with it count as
     * to-categorize.
     */
    val isCategoryToCategorize: Boolean
        get() = id.startsWith(PARENT_SPENDINGS_CATEGORY_TO_CATEGORIZE) || id.startsWith(PARENT_INCOME_CATEGORY_TO_CATEGORIZE)


    /**
     * The stored startColor is passed to ThemeAttributeReader along with the theme from
     * FeatureFlags, which may be null.
     */
    fun getStartColor(context: Context): Int {
        return ThemeAttributeReader(context).getColorAttrWithContextDefault(startColor, FeatureFlags.getContractTypeOrDefault()?.mainTheme)
    }

    fun getEndColor(context: Context): Int {
        return ThemeAttributeReader(context).getColorAttrWithContextDefault(endColor, FeatureFlags.getContractTypeOrDefault()?.mainTheme)
    }

    companion object {
        const val DEPTH_ROOT_CATEGORY: Int = 0
        const val DEPTH_PARENT_CATEGORY: Int = 1
        const val DEPTH_CATEGORY: Int = 2
        const val PARENT_INCOME_CATEGORY_TO_CATEGORIZE: String = "R_AC"
        const val PARENT_SPENDINGS_CATEGORY_TO_CATEGORIZE: String = "D_AC"

        /**
         * A null id gives a null size, which is not 1, so this returns false.
         */
        fun isSingleSegmentId(id: String?): Boolean {
            return id?.split("_")?.size == 1
        }

        fun extractRootId(id: String?): String? {
            return id?.split("_")?.get(0)
        }

        /**
         * Keeps the first two segments, e.g. "D_AC_X" gives "D_AC"; an id with no underscore fails
         * on get(1).
         */
        fun extractRootAndSubId(id: String?): String {
            val splitted = id?.split("_")
            return splitted?.get(0) + "_" + splitted?.get(1)
        }
    }
}
