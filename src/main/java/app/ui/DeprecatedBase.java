/*
 * Empty class marked deprecated; it declares no fields or methods.
 */
package app.ui;

@Deprecated
public class DeprecatedBase {
}
