package app.ui;

/**
 * Listener told that a mail or conversation was moved, with the folder it went to.
 */
public interface MessageMoveListener extends WebServiceListener
{
	/**
	 * Receives the destination folder of the move.
	 */
	void onMessageMoved(final ItemSpec.FolderType folderType);
}
