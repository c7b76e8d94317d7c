package app.ui;

/**
 * Listener notifié d'un changement de connexion.
 */
public interface ConnectionListener extends WebServiceListener
{
	/**
	 * Carries no data. It only signals that the connection changed.
	 */
	void onConnectionChanged();
}
