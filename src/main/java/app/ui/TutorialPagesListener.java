/*
 * Callback that receives the TutorialPagesService task and its loaded TutorialPagesResponse.
 */
package app.ui;

/**
 * [TutorialPagesService]'s listener.
 */
public interface TutorialPagesListener extends WebServiceListener
{
	void onItemLoaded(final TutorialPagesService task, final TutorialPagesResponse item);
}
