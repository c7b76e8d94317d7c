/*
 * Marker subtype of CompatDialog that adds no members of its own.
 */
package app.ui;

public interface CompatDialogHost extends CompatDialog {
}
