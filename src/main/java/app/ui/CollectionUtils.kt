package app.ui

/** Array and set helpers for the Java and Kotlin sources, on the Kotlin collection functions. */
object CollectionUtils {

    @JvmStatic
    fun <T> toList(array: Array<out T>): List<T> = array.toList()

    @JvmStatic
    fun contains(array: IntArray, value: Int): Boolean = value in array

    @JvmStatic
    fun <T> contains(array: Array<out T>, value: T): Boolean = value in array

    @JvmStatic
    fun <T> joinToString(array: Array<out T>, separator: CharSequence): String = array.joinToString(separator)

    /** Every element of both sets, [first]'s first; a null [first] counts as empty. */
    @JvmStatic
    fun <T> unionOf(first: Set<T>?, second: Set<T>): Set<T> = first.orEmpty() + second

    /** A new set with [set]'s elements and [element]; a null [set] counts as empty. */
    @JvmStatic
    fun <T> addToSet(set: Set<T>?, element: T): Set<T> = set.orEmpty() + element
}

/** A new [ArrayList] holding this collection's elements, in order. */
fun <T> Iterable<T>.toArrayList(): ArrayList<T> = toCollection(ArrayList())

/** The elements as an ArrayList (an empty one for null). */
fun <T> Iterable<T>?.asArrayList(): ArrayList<T> = this?.toCollection(ArrayList()) ?: ArrayList()
