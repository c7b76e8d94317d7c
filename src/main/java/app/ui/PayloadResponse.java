/*
 * An abstract holder for payload responses that adds nothing to ResponseHolder.
 */
package app.ui;

public abstract class PayloadResponse<T extends Payload> extends ResponseHolder<T> {
}
