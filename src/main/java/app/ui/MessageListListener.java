package app.ui;

/**
 * Listener notifié du chargement d'une [MessageList].
 */
public interface MessageListListener extends WebServiceListener
{
	/**
	 * Receives the message list the web service has loaded.
	 */
	void onMessageListLoaded(final MessageList messageList);
}
