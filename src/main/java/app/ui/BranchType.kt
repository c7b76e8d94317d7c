package app.ui

/**
 * Kind of point of interest returned by the agency search: a branch or a cash machine.
 */
enum class BranchType {
    BRANCH,
    ATM
}
