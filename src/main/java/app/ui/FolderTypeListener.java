package app.ui;

/**
 * Listener notifié du chargement d'un [ItemSpec.FolderType].
 */
public interface FolderTypeListener extends WebServiceListener
{
	/**
	 * Receives the folder type the web service has loaded.
	 */
	void onFolderTypeLoaded(final ItemSpec.FolderType folder);
}
