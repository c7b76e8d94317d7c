/*
 * A contract for values that report whether they are null, positive or negative.
 */
package app.ui

interface SignedNumber
{
    fun isNull(): Boolean
    fun isPositive(): Boolean
    fun isNegative(): Boolean
}
