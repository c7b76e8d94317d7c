/*
 * Holds fixed groups of item layout resource ids, each an IntArray. Some ids belong to more than
 * one group, so code that checks several groups can match the same layout more than once.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Groups of item layout resource ids.
 */
object SpidLayouts {

    /**
     * This group shares spid_item_generic_comparison with comparisonLayouts,
     * spid_item_generic_rich_card with richLayouts and spid_item_generic_section_subheader_card
     * with subheaderLayouts.
     */
    val genericCardLayouts = intArrayOf(
        R.layout.spid_item_generic_simple_card,
        R.layout.spid_item_generic_rich_card,
        R.layout.spid_item_generic_comparison,
        R.layout.spid_item_detail_card_credit_card,
        R.layout.spid_item_detail_card_emphasis,
        R.layout.spid_item_detail_card_large,
        R.layout.spid_item_detail_card_medium,
        R.layout.spid_item_detail_card_product,
        R.layout.spid_item_detail_card,
        R.layout.spid_item_detail_card_valor,
        R.layout.spid_item_generic_progress_detail,
        R.layout.spid_item_generic_section_subheader_card
    )

    /**
     * Contains the plain comparison layout, which is also in genericCardLayouts, and the odd
     * variant, which is only here.
     */
    val comparisonLayouts = intArrayOf(
        R.layout.spid_item_generic_comparison,
        R.layout.spid_item_generic_comparison_odd
    )

    val richLayouts = intArrayOf(
        R.layout.spid_item_generic_rich,
        R.layout.spid_item_generic_rich_card
    )

    val keyValueLayouts = intArrayOf(
        R.layout.spid_item_generic_key_value,
        R.layout.spid_item_generic_key_value_with_subitems,
        R.layout.spid_item_generic_key_value_subitem
    )

    /**
     * Contains the plain confirmation layout and its contrast variant.
     */
    val confirmationLayouts = intArrayOf(
        R.layout.spid_item_detail_confirmation,
        R.layout.spid_item_detail_confirmation_contrast
    )

    val editorialLayouts = intArrayOf(
        R.layout.spid_item_editorial_content,
        R.layout.spid_item_generic_footernote,
        R.layout.spid_item_detail_information
    )

    val actionLayouts = intArrayOf(
        R.layout.spid_item_detail_action_main,
        R.layout.spid_item_detail_action_secondary
    )

    /**
     * Contains the plain subheader layout and the card variant, which is also in
     * genericCardLayouts.
     */
    val subheaderLayouts = intArrayOf(
        R.layout.spid_item_generic_section_subheader,
        R.layout.spid_item_generic_section_subheader_card
    )
}
