package app.ui;

/**
 * Listener notifié du chargement d'une [MailConfig].
 */
public interface MailConfigListener extends WebServiceListener
{
	/**
	 * Receives the mail configuration the web service has loaded.
	 */
	void onMailConfigLoaded(final MailConfig mailConfig);
}
