/*
 * Pairs a list of detail entries with an optional pagination key.
 */
package app.ui

class PagedOperations (val operations: ArrayList<out DetailList>, val paginationKey: String?)
