/*
 * Holds one response of a payload type; subclasses set it, and getResponseClass names that type.
 */
package app.ui;

public abstract class ResponseHolder<T extends Payload> {

	private T webServiceResponse;
	
	public abstract Class<T> getResponseClass();

	public T getResponse() {
		return webServiceResponse;
	}

	protected void setResponse(T webServiceResponse) {
		this.webServiceResponse = webServiceResponse;
	}
}
