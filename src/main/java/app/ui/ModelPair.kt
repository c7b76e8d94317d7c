/*
 * Two pairs are equal when both the account and the operations match, with a hash code that agrees
 * with that equality.
 */
package app.ui

/**
 * Pairs an account with its operations, which may be null.
 */
class ModelPair(val first: Account?, var second: PaginatedOperations? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModelPair) return false

        if (first != other.first) return false
        if (second != other.second) return false

        return true
    }

    /**
     * A null field hashes as 0, so a pair with two null fields hashes to 0.
     */
    override fun hashCode(): Int {
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "be(aUx=$first, AUx=$second)"
    }
}
