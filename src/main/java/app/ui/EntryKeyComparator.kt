/*
 * Orders data entries by their keys' computed values, null keys first.
 */
package app.ui

import java.util.Comparator

class EntryKeyComparator : Comparator<DataEntry> {
    override fun compare(o1: DataEntry, o2: DataEntry): Int = compareValues(o1.key?.getComputedValue(), o2.key?.getComputedValue())
}
