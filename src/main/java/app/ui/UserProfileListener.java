package app.ui;

/**
 * Listener notifié du chargement d'un [UserProfile].
 */
public interface UserProfileListener extends WebServiceListener
{
	/**
	 * The lengths are passed as separate ints next to the pin and tel strings.
	 */
	void onUserProfileLoaded(final UserProfile profile, final int pinLength, final String pin, final String email, final int telLength, final String tel);
}
