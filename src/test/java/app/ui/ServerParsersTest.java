package app.ui;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Headers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Login (job B1): a wrong password comes back as code 2, the right one as code 0 with the customer's
 * name, through the app's UserDataParser.
 * Accounts overview (job E1): the accounts the stand-in server lists for a logged-in customer come out
 * of the app's own AccountsParser, one account per webid, in the server's order. Account operations
 * (job F): AccountDetailsHandler reads a page of operations and the key of the next page, and the last
 * page has no key. RIB/IBAN (job H1): RibListParser lists the accounts that have an IBAN. The parser runs on
 * Android's classes under Robolectric, with a plain Application: the app's own one stops at its start
 * (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerParsersTest {

    private static String cookie;

    private static byte[] post(BankServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void accountsOfTheCustomer() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
            byte[] xml = post(server, "ws/accounts", "categorize=1");
            AccountsResponse response = new AccountsParser()
                    .parse(new InputSource(new java.io.ByteArrayInputStream(xml)), Headers.of()).blockingGet();
            List<String> webids = new ArrayList<>();
            for (Object account : response.getObjects()) webids.add(((Account) account).getWebid());
            assertEquals(List.of("A1", "A2", "A3"), webids);
            byte[] cut = java.util.Arrays.copyOf(xml, new String(xml, StandardCharsets.UTF_8).indexOf("</compte>") + 9);
            new AccountsParser().parse(new InputSource(new java.io.ByteArrayInputStream(cut)), Headers.of()).test()
                    .assertError(com.ei.webservice.exceptions.ParserException.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void accountOfACategoryTheAppDoesNotKnowIsListed() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
            // The loan filed under a category the bank added after this version of the app.
            String xml = new String(post(server, "ws/accounts", "categorize=1"), StandardCharsets.UTF_8)
                    .replace("<category_code>LOAN</category_code>", "<category_code>CRYPTO</category_code>");
            AccountsResponse response = new AccountsParser()
                    .parse(new InputSource(new java.io.StringReader(xml)), Headers.of()).blockingGet();
            assertEquals(3, response.getObjects().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void operationsPageByPage() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
            PagedOperations first = parseOperations(post(server, "ws/operations", "webid=A1&paging=1"));
            assertEquals(5, first.getOperations().size());
            assertEquals("5", first.getPaginationKey());
            PagedOperations last = parseOperations(post(server, "ws/operations", "webid=A1&paging=1&recoveryKey=10"));
            assertEquals(2, last.getOperations().size());
            assertEquals(null, last.getPaginationKey());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loginWithPassword() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            FederationModel refused = parseLogin(post(server, "ws/login", "_cm_user=12345678&_cm_pwd=wrong"));
            assertEquals(2, refused.getReturnCode());
            FederationModel login = parseLogin(post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12"));
            assertEquals(0, login.getReturnCode());
            assertEquals("Mme Marie DUPONT", login.getObjects().getFullName());
        } finally {
            server.stop();
        }
    }

    private static FederationModel parseLogin(byte[] xml) {
        return new UserDataParser().parse(new InputSource(new java.io.ByteArrayInputStream(xml)), Headers.of()).blockingGet();
    }

    @Test
    public void ribsOfAccountsWithAnIban() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
            byte[] xml = post(server, "ws/rib", "");
            List<String> webids = new ArrayList<>();
            for (RibIban rib : new RibListParser()
                    .parse(new InputSource(new java.io.ByteArrayInputStream(xml)), Headers.of()).blockingGet().getObjects()) {
                webids.add(rib.getWebid());
            }
            assertEquals(List.of("A1", "A2"), webids);
        } finally {
            server.stop();
        }
    }

    private static PagedOperations parseOperations(byte[] xml) {
        return new AccountDetailsHandler()
                .parse(new InputSource(new java.io.ByteArrayInputStream(xml)), Headers.of()).blockingGet().getObjects();
    }
}
