/*
 * Orders accounts ascending by their category code's position, treating a missing category code or
 * position as 1.
 */
package app.ui

class AccountCategoryComparator : Comparator<Account> {
    override fun compare(o1: Account, o2: Account): Int {
        return compareValues(
                o1
                .categoryCode
                ?.position
                ?: 1,
                o2
                        .categoryCode
                        ?.position
                        ?: 1)
    }
}
