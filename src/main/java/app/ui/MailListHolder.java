package app.ui;

import java.util.ArrayList;

/**
 * Réponse contenant une liste de {@link Mail}.
 */
public final class MailListHolder extends ResponseBase<ArrayList<Mail>> {}
