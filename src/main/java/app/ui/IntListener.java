package app.ui;

/**
 * Listener recevant une valeur entière.
 */
public interface IntListener extends WebServiceListener
{
	/**
	 * Receives a primitive int, so the value can never be null.
	 */
	void onIntReceived(final int id);
}
