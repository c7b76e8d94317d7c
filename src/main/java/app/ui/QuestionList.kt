/*
 * Response data holding a list of TitledLink questions, with value equality on that list.
 */
package app.ui

class QuestionList : ResponseData() {

    lateinit var questions: ArrayList<TitledLink>
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuestionList) return false

        // equals and hashCode read questions, so calling them before it is set throws
        // UninitializedPropertyAccessException.
        if (questions != other.questions) return false
        return true
    }

    override fun hashCode(): Int {
        return questions.hashCode()
    }

    override fun toString(): String {
        return "GD(questions=$questions)"
    }
}
