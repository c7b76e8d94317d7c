/*
 * Mutable holder for a single availability flag that callers can update in place.
 */
package app.ui

data class Availability(var isAvailable :Boolean)
