package app.ui

/**
 * Model classes the credit module can provide, see [CreditRepository.getModelClass].
 */
enum class CreditModelType { CREDIT_ACCOUNT }
