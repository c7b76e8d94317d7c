/*
 * Orders DataEntry items by their key's computed value, nulls first.
 */
package app.ui

class ChartEntrySorter <T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int = compareValues((lhs as DataEntry).key?.getComputedValue(), (rhs as DataEntry).key?.getComputedValue())
}
