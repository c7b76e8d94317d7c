/*
 * Plain immutable two-Int holder; equality is by reference, not value.
 */
package app.ui

class IntPair(val first: Int, val second: Int)
