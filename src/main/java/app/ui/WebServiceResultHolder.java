package app.ui;

/**
 * Réponse contenant un {@link WebServiceResult}.
 */
public final class WebServiceResultHolder extends ResponseBase<WebServiceResult> {}
