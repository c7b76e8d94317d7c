package app.ui;

/**
 * Réponse contenant un {@link PinUpdateInitResult}.
 */
public final class PinUpdateInitResultHolder extends ResponseBase<PinUpdateInitResult> {}
