package app.ui;

/**
 * Listener notifié du chargement des [MailBankParameters].
 */
public interface MailBankParametersListener extends WebServiceListener
{
	/**
	 * Receives the parameters the web service has loaded.
	 */
	void onMailBankParametersLoaded(final MailBankParameters mailBankParameters);
}
