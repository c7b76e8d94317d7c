package app.ui;

/**
 * Listener notifié du chargement d'une [MailPage].
 */
public interface MailPageListener extends WebServiceListener
{
	/**
	 * Receives the page the web service has loaded.
	 */
	void onMailPageLoaded(final MailPage mailPage);
}
