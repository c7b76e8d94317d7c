/*
 * A marker interface with no methods, used to bound the payload type parameters.
 */
package app.ui;

public interface Payload {
}
