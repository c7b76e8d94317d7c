/*
 * Checks the home and accounts answers of a fresh BankServer per test with one OkHttpClient: login
 * stores the session cookie from MailboxTest.sessionCookie, and get and post send it, passing the
 * response body and headers to an app parser. Since cookie keeps only the last login, logging in
 * as another customer switches every later request to that customer. homeIsTheRootOfANewTask makes
 * no request and only checks HomeActivity's intent flags, and widgetsMergeTheirAccounts feeds
 * WidgetMerger results built from parsed accounts.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Home and accounts overview under Robolectric with a plain Application (the app's own one stops at its
 * start, see the README): the home screen as the root of a new task (job D1), the server menu (job D2),
 * the home account widgets merged from their sources (job D3), the home notification feed (job D4), the
 * profile page (job D5) and the balances of the accounts overview (job E1), each answer of the stand-in
 * server read by the app's own parser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeAccountsTest {

    /**
     * One client serves both the login and every later request of the test.
     */
    private final OkHttpClient http = new OkHttpClient();
    private BankServer server;
    /**
     * Set by login; every test that makes a request logs in first, since parse always sends it as
     * the Cookie header.
     */
    private String cookie;

    @Before
    public void start() throws Exception {
        server = new BankServer(0).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void homeIsTheRootOfANewTask() {
        Intent home = HomeActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), true);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // With true the intent clears any existing task and starts a new one; with false it
        // carries no flags at all.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals(0, HomeActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), false).getFlags());
    }

    @Test
    public void menuEntriesFromTheServer() throws Exception {
        login("12345678", "azerty12");
        List<String> entries = new ArrayList<>();
        for (MenuItem2 m : get(new TypedResponseParser<>(MenuListResponse.class), "spid/menu").getMenus()) {
            // Entries without a title are listed by feature id, which is how the expected list
            // shows the FEATURE items.
            entries.add((m.getTitle() != null ? m.getTitle() : m.getFeatureId()) + ":" + m.getType());
        }
        assertEquals(List.of("Mes comptes:ENTRY", "Messagerie:ENTRY", "Mes documents:ENTRY", "RIB / IBAN:ENTRY",
                "Prendre rendez-vous:ENTRY", "Se deconnecter:ENTRY", "ADVISOR_INFO:FEATURE", "APPOINTMENTS:FEATURE", "FAQ:FEATURE",
                "POSTBOX_CONVERSATION:FEATURE", "CREDIT_CARDS:FEATURE", "PFM_FEATURE_ID:FEATURE", "YOUNG_PRODUCT_CODE:FEATURE"), entries);
    }

    @Test
    public void widgetsMergeTheirAccounts() throws Exception {
        login("12345678", "azerty12");
        // The form pair categorize=1 is sent with the accounts request.
        List<Account> accounts = post(new AccountsParser(), "ws/accounts", "categorize", "1").getObjects();
        AccountDetails2 first = widget(accounts.get(0)), second = widget(accounts.get(1));
        // All results successful: the expected merge is a SuccessResult listing the responses in
        // input order.
        SuccessResult merged = (SuccessResult) WidgetMerger.INSTANCE.invoke(new Object[] {new SuccessResult(first, null), new SuccessResult(second, null)});
        assertEquals(List.of(first, second), merged.getResponse());
        ErrorResult error = new ErrorResult(null, 10, "Compte inconnu.");
        // An error among the results is expected back as the same instance, even when an
        // EmptyResult comes before it and a success after it.
        assertSame(error, WidgetMerger.INSTANCE.invoke(new Object[] {new EmptyResult(), error, new SuccessResult(first, null)}));
        // A success together with an empty result is expected to merge to an EmptyResult.
        assertTrue(WidgetMerger.INSTANCE.invoke(new Object[] {new SuccessResult(first, null), new EmptyResult()}) instanceof EmptyResult);
    }

    private static AccountDetails2 widget(Account account) {
        // A widget needs only its account here: both operation lists are empty and the last
        // argument is null.
        return new AccountDetails2(account, new ArrayList<Operation>(), new ArrayList<Operation>(), null);
    }

    @Test
    public void homeNotificationsOfEachCustomer() throws Exception {
        login("12345678", "azerty12");
        List<String> feed = new ArrayList<>();
        for (Notification n : notifications()) feed.add(n.getTitle() + ": " + n.getContent());
        assertEquals(List.of("Messagerie: 1 message(s) non lu(s)"), feed);
        // Logging in as the second customer replaces the cookie, so the next feed request is that
        // customer's, and it comes back empty.
        login("87654321", "motdepasse");
        assertEquals(List.of(), notifications());
    }

    @Test
    public void profilePageOfTheServer() throws Exception {
        login("12345678", "azerty12");
        SpidResponse page = post(new TypedResponseParser<>(SpidResponse.class), "spid/page/profile");
        assertEquals(SpidView.ViewType.MENU, page.getView().getType());
        List<String> rows = new ArrayList<>();
        // Each row is the first output of an item in the page's first section; the section
        // header's first output holds the customer's name.
        for (SpidItem item : page.getView().getSections().get(0).getItems()) rows.add(item.getOutputs().get(0).getValue());
        assertEquals("Mme Marie DUPONT", page.getView().getSections().get(0).getSectionHeaderItem().getOutputs().get(0).getValue());
        assertEquals(List.of("Modifier mon mot de passe", "Securite"), rows);
    }

    @Test
    public void balancesOfTheAccounts() throws Exception {
        login("12345678", "azerty12");
        List<Account> accounts = post(new AccountsParser(), "ws/accounts", "categorize", "1").getObjects();
        Account current = accounts.get(0);
        assertEquals(new Money(1523.45, "EUR"), current.retrieveAmount(true));
        assertEquals(new Money(500, "EUR"), current.getAgreedOverdraft());
        // The available amount is the balance plus the agreed overdraft: 1523.45 + 500 = 2023.45.
        assertEquals(new Money(2023.45, "EUR"), current.getAvailableAmount());
        // The third account in the answer is expected to carry a negative balance.
        assertTrue(accounts.get(2).retrieveAmount(true).isNegative());
    }

    private List<Notification> notifications() throws Exception {
        return get(new TypedResponseParser<>(NotificationListHolder.class), "ws/messages").getNotifications();
    }

    private void login(String user, String password) throws Exception {
        cookie = MailboxTest.sessionCookie(http, server, user, password);
    }

    private <T extends Payload> T get(Parser<T> parser, String path) throws Exception {
        return parse(parser, new Request.Builder().url(server.baseUrl() + path).get());
    }

    private <T extends Payload> T post(Parser<T> parser, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds alternating names and values, so it needs an even number of strings;
        // ws/accounts gets categorize=1 this way.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return parse(parser, new Request.Builder().url(server.baseUrl() + path).post(body.build()));
    }

    private <T extends Payload> T parse(Parser<T> parser, Request.Builder request) throws Exception {
        // The response is closed by try-with-resources after its body is read fully into bytes;
        // unlike the body, the real response headers are handed to the parser.
        try (Response r = http.newCall(request.header("Cookie", cookie).build()).execute()) {
            return parser.parse(new InputSource(new ByteArrayInputStream(r.body().bytes())), r.headers()).blockingGet();
        }
    }
}
