package app.ui

/**
 * No members of its own. It fixes ResponseBase to PagedOperations.
 */
class PlaceholderRequest : ResponseBase<PagedOperations>()
