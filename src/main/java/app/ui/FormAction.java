/*
 * Lists the kinds of action a form can take; this enum attaches no behaviour to them.
 */
package app.ui;

public enum FormAction {
    VALIDATE,
    CANCEL,
    MODIFY,
    CUSTOM

}
