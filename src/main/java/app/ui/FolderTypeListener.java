package app.ui;

/**
 * Listener notifié du chargement d'un [MailFolders.FolderType].
 */
public interface FolderTypeListener extends WebServiceListener
{
	/**
	 * Receives the folder type the web service has loaded.
	 */
	void onFolderTypeLoaded(final MailFolders.FolderType folder);
}
