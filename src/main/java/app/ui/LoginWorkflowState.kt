/*
 * Serializable snapshot of login progress: the pending workflow steps plus the responses of
 * earlier checks, with every field defaulting to null. Only the two var fields can be set after
 * construction.
 */
package app.ui

import java.io.Serializable

data class LoginWorkflowState(val loginWorkflows: ArrayList<LoginWorkflow>? = null,
                              val checkCreditValidityResponse: CreditValidityResult? = null,
                              val checkAppVersionResponse: UpdateHolder? = null,
                              val checkEnrolmentResponse: EnrolmentStatus? = null,
                              var userWelcomeWorkflowResponse: PostLoginRedirect? = null,
                              var newFeaturesWorkflowResponse: ScreenConfig? = null) : Serializable
