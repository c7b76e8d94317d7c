package app.ui;

/**
 * Réponse contenant un {@link SecurityVerifyResult}.
 */
public final class SecurityVerifyResponse extends ResponseBase<SecurityVerifyResult> {}
