package app.ui

/**
 * Options.handle: the builder sets none.
 */
interface Handle
