package app.ui

/**
 * Every listener starts as null and stays null until assigned, so callers must null-check before
 * invoking.
 */
class SelectionCallbacks {

    /**
     * A listener that is called when a [Link] list item (in a selection mode) was touched.
     * The [Boolean] tells whether the item is selected.
     */
    var toggleListener: ((Link, Boolean) -> Unit)? = null

    /**
     * A listener called when a batch action is performed.
     */
    var batchListener: ((DynamicLoadingErrorFragment, ArrayList<ActionItem>) -> Unit)? = null

}
