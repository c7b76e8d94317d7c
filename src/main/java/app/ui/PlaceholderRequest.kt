package app.ui

/**
 * No members of its own. It fixes ResultHolder to PagedOperations.
 */
class PlaceholderRequest : ResultHolder<PagedOperations>()
