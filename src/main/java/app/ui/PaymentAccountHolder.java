package app.ui;

/**
 * Réponse contenant un {@link PaymentAccount}.
 */
public final class PaymentAccountHolder extends ResponseBase<PaymentAccount> {}
