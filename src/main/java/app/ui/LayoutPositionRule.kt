package app.ui

/**
 * Base for rules that match an output field whose position is one of the given layout names
 */
abstract class LayoutPositionRule(
    vararg val layoutIds: Int
) : FieldDispatcher() {

    private val layoutNames: List<String> by lazy {
        layoutIds.map { getResourceName(it) }
    }

    /**
     * The match uses the field's position name only. The item is ignored and may be null.
     */
    override fun matchesField(item: SpidItem?, field: OutputField): Boolean =
        layoutNames.any { it == field.position }
}
