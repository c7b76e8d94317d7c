/*
 * Identifies a cached request, with equality and hashing based only on the id string.
 */
package app.ui

open class StreamKey(val id: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamKey) return false
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    companion object {
        const val NO_ID = "NO_ID"
    }
}
