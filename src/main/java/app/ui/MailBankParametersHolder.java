package app.ui;

/**
 * Réponse contenant des {@link MailBankParameters}.
 */
public final class MailBankParametersHolder extends ResponseBase<MailBankParameters> {}
