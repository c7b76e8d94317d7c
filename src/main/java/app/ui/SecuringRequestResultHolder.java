package app.ui;

/**
 * Réponse contenant un {@link SecuringRequestResult}.
 */
public final class SecuringRequestResultHolder extends ResponseBase<SecuringRequestResult> {}
