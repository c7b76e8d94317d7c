package app.ui;

/**
 * Empty final class with no fields or methods beyond the implicit constructor.
 */
public final class Utils3 {
}
