/*
 * Splits the link's condition text at a relation operator into left and right parts; matches then
 * compares a value's string form with the right part. For example, "status==open" matches "open".
 * Without a condition or operator, matches returns false.
 */
package app.ui

class ConditionEvaluator(val link: SpidItem) {
    private var relation: Relation? = null

    var left: String? = null
        private set

    private var right: String? = null

    init {
        val condition = link.condition

        // Every relation is tried in order, and a later match overwrites the earlier parts.
        Relation.values().forEach {
            var textRelation = it.textRelation

            if (condition?.contains(textRelation) == true) {
                relation = it
                val i = condition.indexOf(textRelation)
                left = condition.substring(0, i)
                right = condition.substring(i + textRelation.length, condition.length)
            }
        }
    }

    fun matches(o: Any?): Boolean {
        return relation?.isMet(o, right) == true
    }

    enum class Relation(val textRelation: String) {
        EQUALITY("==");

        fun isMet(left: Any?, right: String?): Boolean {
            return when (this) {
                EQUALITY -> right == left?.toString()
            }
        }
    }
}
