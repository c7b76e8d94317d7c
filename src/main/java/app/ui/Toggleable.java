package app.ui;

/**
 * Both toggle items shown answer this from the session's saved items, fixed at construction.
 */
public interface Toggleable {
	boolean isReadOnly();
}
