package app.ui;

/**
 * Réponse dont le contenu est une chaîne.
 */
public final class StringResultHolder extends ResponseBase<String> {}
