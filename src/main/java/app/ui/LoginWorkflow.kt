/*
 * Names the steps a login can pass through; LoginWorkflowState keeps a list of them.
 */
package app.ui

enum class LoginWorkflow {
    CREDIT_VALIDITY_ERROR,
    CHANGE_PASSWORD,
    PIN_CODE,
    BAD_CONTRACT_NOT_SIGNED,
    MIGRATION,
    MOBILE_CONFIRMATION,
    MANDATORY_UPDATE,
    USER_WELCOME_WORKFLOW,
    MIGRATE_USER_ID,
    NOMO_PUSH_NOTIFICATION,
    NEW_FEATURES_WORKFLOW
}
