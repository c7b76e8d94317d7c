/*
 * Response whose payload is a WebCallback. It adds nothing to ResponseBase.
 */
package app.ui;

public final class WebCallbackResponse extends ResponseBase<WebCallback> {
}
