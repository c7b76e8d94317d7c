/*
 * Runs the personal finance management flows against a new BankServer for each test. Each test
 * logs in with a form post, then reads the session from ws/versioned and builds a Retrofit client
 * from it for the JSON REST calls. The XML and form endpoints go through the raw post helper,
 * which keeps the session cookie in a field that later posts send back, so login must come first.
 * The lookup helpers fail the test with an AssertionError when the wanted item is absent.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import stubs.server.BankServer;

/**
 * Personal finance management (jobs I1 to I8): PFM activation and status (I1) through the app's PfmInitParser,
 * account selection (I7) through PfmAccountsParser, and the REST calls of the app's UserApi with the Gson
 * converter of PfmSelectionService, on the session ws/versioned gives: category stats (I2), stats by month (I3),
 * operations of a category (I4), categories and recategorising (I5), rules (I6) and operation checking (I8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PfmTest {

    private BankServer server;
    /**
     * Holds the name=value part of the last Set-Cookie header; it is null until the server sets
     * one.
     */
    private String cookie;
    private UserApi api;
    private String userId;

    @Before
    public void startServerAndLogin() throws Exception {
        server = new BankServer(0).start();
        // Must run before ws/versioned, because the login cookie it stores is what that next post
        // sends.
        post("ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
        // Supplies the user id used in every REST path, plus the root URL and authorization that
        // userApi turns into the Retrofit client.
        ApiSessionInfo session = TransfersDocumentsTest.json(ApiSessionInfo.class, post("ws/versioned", ""));
        userId = session.getUserId();
        api = userApi(session);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pfmStatusFollowsActivation() throws Exception {
        // PFM is enabled after login; once activation is posted with active=0, the init parser,
        // ws/stats and ws/settings must all report it off.
        assertEquals(AppConfiguration.PfmStatus.PFM_ENABLED, pfmInit().getPfmStatus());
        post("ws/pfm/activation?active=0", "");
        assertEquals(AppConfiguration.PfmStatus.PFM_DISABLED, pfmInit().getPfmStatus());
        assertEquals(AppConfiguration.PfmStatus.PFM_DISABLED, TransfersDocumentsTest.json(PfmFeatures.class, post("ws/stats", "")).getPfmStatus());
        assertFalse(TransfersDocumentsTest.json(PfmSettings.class, post("ws/settings", "")).isPfmActivated);
    }

    @Test
    public void spendingByCategory() {
        CategorySummary food = stat(api.getCategoryStats(userId, null, null, null, null).blockingGet(), "D_FOOD");
        assertEquals(2, food.getTransactionsCount());
        // The two food operations sum to -60.6; the 0.001 delta absorbs double rounding.
        assertEquals(-60.6, food.getMoney().getAmount(), 0.001);
    }

    @Test
    public void balanceByMonth() {
        CategoryStats december = api.getCategoryStats(userId, "2026-12-01", "2026-12-31", null, Period.month).blockingGet();
        assertEquals(2350, stat(december, "R_INCOME").getMoney().getAmount(), 0.001);
        // A month with no operations yields an empty list, not an error.
        assertTrue(api.getCategoryStats(userId, "2027-01-01", "2027-01-31", null, Period.month).blockingGet().getObjects().isEmpty());
    }

    @Test
    public void operationsOfOneCategory() {
        List<String> ids = new ArrayList<>();
        // Only the third argument, the category, is set among the filters, so every returned
        // operation must carry D_FOOD.
        for (CarbonTransaction t : api.pfmTransactions(userId, null, "D_FOOD", null, null, null, null, null, null, null,
                null, null, 50, null, null, null, null, 7, "-date").blockingGet().getObjects()) {
            assertEquals("D_FOOD", t.getCategoryId());
            ids.add(t.getId());
        }
        assertEquals(2, ids.size());
    }

    @Test
    public void operationRecategorised() {
        List<Category> categories = api.getCategories(userId).blockingGet().getObjects();
        assertEquals("Alimentation", categories.get(0).getLabel());
        // The returned object is edited locally and sent back; the second check reloads it through
        // transaction, so the change is confirmed as stored on the server and not only echoed
        // back.
        CarbonTransaction edf = transaction("A1-03");
        edf.setCategoryId("D_LEISURE");
        CarbonTransaction changed = api.updateTransaction(userId, "A1-03", edf).blockingGet();
        assertEquals("D_LEISURE", changed.getCategoryId());
        assertEquals("D_LEISURE", transaction("A1-03").getCategoryId());
    }

    @Test
    public void ruleCreatedPreviewedAndDeleted() {
        // The preview counts one matching operation before any rule exists, and the created rule
        // reports that same count linked; the rule list goes from 1 to 2 and back to 1, so one
        // rule exists beforehand.
        assertEquals(1, api.previewRule(userId, "EDF").blockingGet().getObjects().size());
        Rule created = api.createRule(userId, new Rule(null, "EDF", "D_HOME", null, 0)).blockingGet();
        assertEquals(1, created.getTotalTransactionsLinked());
        assertEquals(2, api.getRules(userId).blockingGet().getObjects().size());
        api.deleteRule(userId, created.getId()).blockingGet();
        assertEquals(1, api.getRules(userId).blockingGet().getObjects().size());
    }

    @Test
    public void accountLeftOutOfThePfm() throws Exception {
        assertTrue(account(synchronize(), "A2").isSelected());
        // The account id is the user id, a dash and the webid; execute runs the call synchronously
        // and returns the Response, so its HTTP code can be checked directly.
        assertEquals(200, api.updateAccount(userId, userId + "-A2", new AccountUpdate(false)).execute().code());
        PfmAccountInfo after = synchronize();
        assertEquals(PfmAccountInfo.PfmState.DONE, after.getState());
        assertFalse(account(after, "A2").isSelected());
        assertTrue(account(after, "A1").isSelected());
    }

    @Test
    public void operationsOfAnAccountChecked() throws Exception {
        assertFalse(transaction("A1-01").isChecked());
        // Marks every operation of A1 as checked; the unchecked filter for that account must then
        // return nothing.
        api.updateTransactions(userId, userId + "-A1", new ViewState("checked")).execute();
        assertTrue(transaction("A1-01").isChecked());
        assertEquals(0, api.pfmTransactions(userId, null, null, null, null, null, null, userId + "-A1", null, null, null,
                CheckMode.unchecked, 50, null, null, null, null, 7, "-date").blockingGet().getObjects().size());
    }

    @Test
    public void expiredSessionRefusesThePfm() throws Exception {
        // After expiry, INIT answers with return code 1, and the REST call's 401 surfaces from
        // blockingGet as HttpException. The AssertionError thrown inside the try is not caught by
        // that handler, so it still fails the test.
        server.expireSessions();
        assertEquals(1, pfmInit().getReturnCode());
        try {
            api.getRules(userId).blockingGet();
            throw new AssertionError("rules read without a session");
        } catch (retrofit2.HttpException e) {
            assertEquals(401, e.code());
        }
    }

    private UserMaintenanceState pfmInit() throws Exception {
        return TransfersDocumentsTest.xml(new PfmInitParser(), post("ws/collaboration/list", "action=INIT"));
    }

    private PfmAccountInfo synchronize() throws Exception {
        return TransfersDocumentsTest.xml(new PfmAccountsParser(), post("ws/synchronize", "")).getObjects();
    }

    private static BankConnectionInfo account(PfmAccountInfo info, String webid) {
        // Linear search by webid; the first match wins.
        for (BankConnectionInfo a : info.getAccountsList()) if (webid.equals(a.getWebid())) return a;
        throw new AssertionError("no account " + webid);
    }

    private static CategorySummary stat(CategoryStats stats, String categoryId) {
        for (CategorySummary s : stats.getObjects()) if (categoryId.equals(s.getCategoryId())) return s;
        throw new AssertionError("no stat for " + categoryId);
    }

    private CarbonTransaction transaction(String id) {
        // Same call with no filters; the search covers only the page this one call returns.
        for (CarbonTransaction t : api.pfmTransactions(userId, null, null, null, null, null, null, null, null, null, null,
                null, 50, null, null, null, null, 7, "-date").blockingGet().getObjects()) {
            if (id.equals(t.getId())) return t;
        }
        throw new AssertionError("no transaction " + id);
    }

    private UserApi userApi(ApiSessionInfo session) {
        PfmSelectionService service = new PfmSelectionService(session.getRootUrl(), session.getUserId(), session.getAuthorization());
        // Every request gets the service token as its Authorization header; header() replaces any
        // existing value.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", service.token).build())).build();
        return new Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(service.url + "/").addConverterFactory(service.createAdapterFactory()).client(client).build()
                .create(UserApi.class);
    }

    private byte[] post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Sends the stored session cookie, once one exists, on every post after the first.
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the part before the first semicolon, dropping attributes such as path or
        // expiry.
        if (set != null) cookie = set.split(";")[0];
        // For a status of 400 or above the error stream is read instead, so failure bodies can
        // still be parsed by the callers.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in.readAllBytes();
        }
    }
}
