package app.ui

import com.cm_prod.bad.R

/**
 * Section rows sent under the older per-page-type layout names ("spid_item_<type>_section") take
 * the generic section subheader layout, as the per-type headers take the generic section header
 * (see SectionHandlers).
 */
abstract class TypedSectionRule(private val layoutName: String) : ItemRule() {

    override fun matches(item: SpidItem): Boolean = item.layout == layoutName

    override fun onApply(item: SpidItem) {
        item.setLayoutFromResource(R.layout.spid_item_generic_section_subheader)
    }
}

class FormSectionRule : TypedSectionRule("spid_item_form_section")

class ListSectionRule : TypedSectionRule("spid_item_list_section")

class ActionSectionRule : TypedSectionRule("spid_item_action_section")

class DetailSectionRule : TypedSectionRule("spid_item_detail_section")
