/*
 * Receives the FAQ stream result, casts it to QuestionList, throwing if it is null, and passes its
 * questions to AdvisorFaqFragment.showLinks.
 */
package app.ui

class FaqLoader(
    private val fragment: AdvisorFaqFragment,
    errorMessageItem: ErrorMessageItem,
    pageFragmentAction: PageFragmentAction
) :
    BaseRouter(errorMessageItem, pageFragmentAction) {

    override fun handleCommand(
        key: StreamKey,
        response: SuccessResult
    ) {
        val questionList = response.response!! as QuestionList
        fragment.showLinks(questionList.questions)
    }
}
