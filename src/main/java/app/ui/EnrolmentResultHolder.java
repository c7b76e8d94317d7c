package app.ui;

/**
 * Réponse contenant un {@link EnrolmentResult}.
 */
public final class EnrolmentResultHolder extends ResponseBase<EnrolmentResult> {}
