package app.ui;

/**
 * Réponse contenant un {@link CasTicket}.
 */
public final class ObjectResultHolder extends ResponseBase<CasTicket> {}
