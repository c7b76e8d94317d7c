package app.ui;

/**
 * A <code>Store</code> that implements POP3 over SSL ("pop3s").
 */

public class Pop3sStore extends MailStore {

    public Pop3sStore (Session session, URLName url) {
        // Fixes the protocol name to "pop3s"; callers supply only session and URL.
        super(session, url, "pop3s", true);
    }
}
