/*
 * Response data pairing a title with an address, equal when both strings match.
 */
package app.ui

class TitledAddress : ResponseData() {

    lateinit var title: String
        private set
    lateinit var address: String
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitledAddress) return false

        if (title != other.title) return false
        if (address != other.address) return false

        return true
    }

    /**
     * Combines both fields with the usual 31 multiplier. Like equals, it throws
     * UninitializedPropertyAccessException if either lateinit field is unset.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + address.hashCode()
        return result
    }

    override fun toString(): String {
        return "GM(title=$title, address=$address)"
    }


}
