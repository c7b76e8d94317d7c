/*
 * Keeps the first element for each selector key, in the original order; ["ab","ac","b"] by first
 * character gives ["ab","b"].
 */
package app.ui

class DistinctHelper {
    companion object {
        inline fun <T, K> Iterable<T>.distinctBy(selector: (T) -> K): List<T> {
            val set = HashSet<K>()
            val list = ArrayList<T>()
            for (e in this) {
                val key = selector(e)
                if (set.add(key))
                    list.add(e)
            }
            return list
        }
    }
}
