package app.ui;

/**
 * Réponse contenant un {@link TransactionsResult}.
 */
public final class TransactionsResultHolder extends ResponseBase<TransactionsResult> {}
