package app.ui

/**
 * hasWebCallback defaults to false and can change after construction.
 */
class WebCallbackState(var hasWebCallback: Boolean = false) : ResponseBase<BranchContact>() {
    // The advisor read by AdvisorParser.
    val branchContact: BranchContact get() = objects
}
