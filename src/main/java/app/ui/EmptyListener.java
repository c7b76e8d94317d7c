package app.ui;

/**
 * Listener sans méthode propre.
 */
public interface EmptyListener extends WebServiceListener
{}
