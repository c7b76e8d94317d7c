package app.ui

import android.content.Context
import androidx.core.graphics.ColorUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One item (row, card, header...) of a server-driven page, as sent by the server: its layout,
 * the outputs shown in it, the inputs it holds, its actions, its sub-items and where it leads.
 */
class SpidItem @JvmOverloads constructor(
    var uuid: String? = null,
    layout: String? = null,
    var template: ItemTemplate? = null,
    var state: ItemState? = null,
    var outputs: ArrayList<OutputField>? = null,
    var inputs: ArrayList<SpidInput>? = null,
    var actions: ArrayList<ActionItem2>? = null,
    subItems: ArrayList<MappedSubItem>? = null,
    var subActions: ArrayList<ActionItem2>? = null,
    var link: Link? = null,
    var nextContent: SpidResponse? = null,
    var condition: String? = null,
    var selectionState: SelectionState? = null,
    @SerializedName("properties")
    @get:JvmName("getProperties_2") @set:JvmName("setProperties_2")
    var properties2: Properties2? = null,
    var chart: ChartConfig? = null,
    var error: String? = null,
    @SerializedName("visible")
    var isVisible: Boolean = true
) : Serializable, SpidInfo {

    /**
     * Colour templates of an item; DEFAULT keeps the layout's own colours.
     */
    enum class ItemTemplate(private val spidTemplate: SpidTemplate?) {
        DEFAULT(null),
        TEMPLATE_1(SpidTemplate.TEMPLATE_1),
        TEMPLATE_2(SpidTemplate.TEMPLATE_2),
        TEMPLATE_3(SpidTemplate.TEMPLATE_3),
        TEMPLATE_4(SpidTemplate.TEMPLATE_4),
        TEMPLATE_5(SpidTemplate.TEMPLATE_5),
        TEMPLATE_6(SpidTemplate.TEMPLATE_6),
        TEMPLATE_7(SpidTemplate.TEMPLATE_7);

        fun getColor(context: Context): Int = ThemeHelper.getTemplateColor(spidTemplate, context)

        fun getColorIfNotDefault(context: Context): Int? = if (this == DEFAULT) null else getColor(context)
    }

    enum class SpidTemplate {
        TEMPLATE_1, TEMPLATE_2, TEMPLATE_3, TEMPLATE_4, TEMPLATE_5, TEMPLATE_6, TEMPLATE_7
    }

    /**
     * Status of an item; the background colour is the status colour, lightened.
     */
    enum class ItemState(private val color: CellValue.CellColor) {
        INFO(CellValue.CellColor.COLOR_13_INFO),
        SUCCESS(CellValue.CellColor.COLOR_15_SUCCESS),
        WARNING(CellValue.CellColor.COLOR_14_WARNING),
        ERROR(CellValue.CellColor.COLOR_16_ERROR),
        HELP(CellValue.CellColor.COLOR_12_NEUTRAL);

        fun getColor(context: Context): Int = color.getColor(context)

        fun getBackgroundColor(context: Context): Int =
            ColorUtils.blendARGB(getColor(context), android.graphics.Color.WHITE, 0.9f)
    }

    enum class SelectionState {
        SELECTABLE,
        SELECTED
    }

    @SerializedName("layout")
    private var layoutName: String? = layout

    @SerializedName("subItems")
    var mappedItems: ArrayList<MappedSubItem>? = subItems

    @Transient
    private var layoutCache: String? = null

    /** Whether a divider is drawn under the item; set by the page's divider rules. */
    @Transient
    var isDrawDivider: Boolean = false

    val layout: String? get() = (layoutCache ?: layoutName)?.toPrefixedKey()

    val isClickable: Boolean get() = link != null || nextContent != null

    val isSelectable: Boolean
        get() = selectionState == SelectionState.SELECTABLE || selectionState == SelectionState.SELECTED

    val isSelected: Boolean get() = selectionState == SelectionState.SELECTED

    /** Set on holders whose sub-items can be selected one by one. */
    var isSubSelectableList: Boolean = false

    val isTemplateNullOrDefault: Boolean get() = template == null || template == ItemTemplate.DEFAULT

    fun setLayoutFromResource(resId: Int) {
        getResourceName(resId).apply {
            layoutCache = this
            layoutName = this
        }
    }

    fun isLayoutEqualsToResource(resId: Int) = layout == getResourceName(resId)

    fun hasCondition(): Boolean = !condition.isNullOrBlank()

    fun hasError(): Boolean = error != null

    fun findOutput(resId: Int): OutputField? = outputs?.firstOrNull { it.isAtPosition(resId) }

    fun hasOutput(resId: Int): Boolean = findOutput(resId) != null

    /**
     * Takes the displayed values of [other], the same item loaded again. Inputs keep their
     * instances (their views hold them) and take the values of the inputs of the same name.
     */
    fun updateValueFrom(other: SpidItem) {
        outputs = other.outputs
        template = other.template
        state = other.state
        selectionState = other.selectionState
        link = other.link
        nextContent = other.nextContent
        error = other.error
        isVisible = other.isVisible
        inputs?.forEach { input -> other.inputs?.firstOrNull { it.name == input.name }?.let { input.updateValueFrom(it) } }
    }

    /** The state colour first, else the template colour unless it is DEFAULT. */
    fun resolveStateOrTemplateColor(context: Context): Int? =
        state?.getColor(context) ?: template?.getColorIfNotDefault(context)

    /** Sub-items of the "default" position (a null position counts as default). */
    fun getDefaultMappedSubItems(): ArrayList<SpidItem>? =
        mappedItems?.firstOrNull { (it.position ?: "default") == "default" }?.subItems

    /** Marks a holder whose default sub-items can be selected one by one ([isSubSelectableList]). */
    fun setUpMappedItems() {
        isSubSelectableList = getDefaultMappedSubItems()?.any { it.isSelectable } == true
    }

    fun forEachSubItems(block: (MappedSubItem, SpidItem) -> Unit) {
        mappedItems?.forEach { mapped -> mapped.subItems?.forEach { block(mapped, it) } }
    }

    fun forEachSubItemsIndexed(block: (MappedSubItem, SpidItem, Int) -> Unit) {
        mappedItems?.forEach { mapped -> mapped.subItems?.forEachIndexed { i, item -> block(mapped, item, i) } }
    }

    override fun toString() = "Item: item; Layout: $layout; Uuid: $uuid; Template: $template; State: $state"

    override fun getSpidDescription(): String = toString()

    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["layout"] = layout ?: ""
        map["uuid"] = uuid ?: ""
        map["template"] = template.toString()
        map["state"] = state.toString()
        map["outputs"] = "${outputs?.size ?: 0} outputs"
        map["inputs"] = "${inputs?.size ?: 0} inputs"
        map["actions"] = "${actions?.size ?: 0} actions"
        map["sub items"] = "${mappedItems?.size ?: 0} mapped items"
        map["condition"] = condition ?: ""
        return map
    }

    override fun checkSpidValidity(report: ReportMessages, path: String): Boolean {
        // Every check adds its message and clears the flag, so one pass reports all problems.
        var isValid = true
        val finalLayout = layout
        if (finalLayout == null) {
            report.errors.add(ValidationError2("Missing item layout", this, path))
            isValid = false
        } else if (!SpidValidator.isPackageInstalled(finalLayout)) {
            report.errors.add(ValidationError2("Incorrect item layout, this layout is not available or does not exist in the app.", this, path))
            isValid = false
        }
        outputs?.forEachIndexed { i, output -> isValid = isValid and output.checkSpidValidity(report, "$path/outputs[$i]") }
        inputs?.forEachIndexed { i, input -> isValid = isValid and input.checkSpidValidity(report, "$path/inputs[$i]") }
        actions?.forEachIndexed { i, action -> isValid = isValid and action.checkSpidValidity(report, "$path/actions[$i]") }
        subActions?.forEachIndexed { i, action -> isValid = isValid and action.checkSpidValidity(report, "$path/subActions[$i]") }
        mappedItems?.forEachIndexed { i, mapped -> isValid = isValid and mapped.checkSpidValidity(report, "$path/subItems[$i]") }
        return isValid
    }
}
