package app.ui;

/**
 * Response envelope whose typed payload is a UserSession.
 */
public final class UserSessionResponse extends ResponseBase<UserSession> {

    /** The documents session this response carries. */
    public UserSession getSession() {
        return getObjects();
    }
}
