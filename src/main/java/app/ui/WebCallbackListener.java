package app.ui;

/**
 * Listener notifié du chargement d'un [WebCallback].
 */
public interface WebCallbackListener extends WebServiceListener
{
	/**
	 * Receives the callback data the web service has loaded.
	 */
	void onWebCallbackLoaded(final WebCallback webCallback);
}
