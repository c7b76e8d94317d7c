package app.ui;

import org.junit.rules.ExternalResource;
import stubs.server.BankServer;

/**
 * The stand-in bank server on 127.0.0.1:8089 (the address the app's settings name) around each test of a screen
 * test class, started before the class's own @Before and stopped after its @After; when a customer is given, it is
 * logged in through the app's own login ({@link ContactScreens#login}) once the server is up.
 */
final class BankServerRule extends ExternalResource {
    private final String user;
    private final String password;
    private BankServer server;

    /** The server alone: the tests log in themselves, if at all. */
    BankServerRule() {
        this(null, null);
    }

    /** The server, with the customer logged in before each test. */
    BankServerRule(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** The running server, for what a test asks of it or hands to it. */
    BankServer server() {
        return server;
    }

    @Override
    protected void before() throws java.io.IOException {
        server = new BankServer(8089).start();
        if (user != null) ContactScreens.login(user, password);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
