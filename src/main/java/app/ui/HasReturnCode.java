/*
 * Lets a type supply the ReturnCode whose level and name reports use.
 */
package app.ui;

public interface HasReturnCode {
    ReturnCode returnCode();
}
