/*
 * Names the two prompt kinds, survey or review, that logoffDialogStream can emit.
 */
package app.ui

enum class ReviewPromptType {
  SURVEY, REVIEW
}
