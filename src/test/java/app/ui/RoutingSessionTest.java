/*
 * Checks app start, routing and session behaviour against a local BankServer and the app's own
 * parsers, view models and helpers, each test standing up what it needs and tearing it down in
 * finally. Requests go through post, which carries the session cookie from one call to the next
 * within a test and records the HTTP status. json, accounts and update turn the raw bytes from
 * post into the app's response types. await polls a LiveData while draining the main looper.
 * Server tests must log in first so later posts carry the session cookie.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.LiveData;
import io.reactivex.Observable;
import okhttp3.Headers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Start, routing and session, below the app's own Application (it stops at its start; see the README):
 * temporary files cleared at start (job A1), app links routed to their destination or to the web view
 * (job A3), a server page read by the app's parser and a form's list of choices drawn one under the other
 * (job A6), the expired-session answer (code 1 on HTTP 401) that the app's services disconnect on (job A7),
 * the developer-options gate's rule (job A8), the version check's mandatory/optional/up-to-date status (job A9),
 * the SDK link and enrolment launchers closing with no pending request (job T1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoutingSessionTest {

    /**
     * Holds the name=value part of the last Set-Cookie seen, and post sends it back on every later
     * call. JUnit 4 makes a new instance per test method, so each test starts without a session.
     */
    private String cookie;
    /**
     * Holds the HTTP code of the most recent post. The parsers only see the body, so
     * expiredSessionAnswersCodeOne reads the 401 from here.
     */
    private int status;

    @Test
    public void updateStatusFromTheVersionCheck() throws Exception {
        // The seed is copied to a temporary file so the edited settings never reach the shared
        // data file. The copy is deleted in finally.
        File data = File.createTempFile("bank", ".json");
        String seed = new String(Files.readAllBytes(new File("stubs/server/data/bank.json").toPath()), StandardCharsets.UTF_8);
        // The regex allows any whitespace around the colon and inserts the two version keys at the
        // head of the settings object. The inserted text ends with a comma, so the seed's settings
        // object must already have a member for the JSON to stay valid.
        Files.write(data.toPath(), seed.replaceFirst("\"settings\"\\s*:\\s*\\{",
                "\"settings\": {\"minAppVersion\": \"9.0\", \"latestAppVersion\": \"10.0\", ").getBytes(StandardCharsets.UTF_8));
        BankServer server = new BankServer(0, data).start();
        try {
            // With minimum 9.0 and latest 10.0, the three versions probe each band: 8.4 is under
            // the minimum and expects MANDATORY, 9.2 lies between and expects OPTIONAL, and 10.0
            // equals the latest and expects UP_TO_DATE.
            UpdateInfo mandatory = update(server, "8.4");
            assertEquals(UpdateInfo.UpdateStatus.MANDATORY, mandatory.getStatus());
            assertEquals("market://details", mandatory.getLink());
            assertEquals(UpdateInfo.UpdateStatus.OPTIONAL, update(server, "9.2").getStatus());
            assertEquals(UpdateInfo.UpdateStatus.UP_TO_DATE, update(server, "10.0").getStatus());
        } finally {
            server.stop();
            data.delete();
        }
    }

    @Test
    public void serverPageMenu() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            // Logging in first stores the session cookie that the page request below needs.
            post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
            // The body "{}" starts with a brace, so post sends it as application/json.
            SpidResponse page = json(post(server, "spid/page/menu", "{}"), SpidResponse.class);
            assertEquals(SpidView.ViewType.MENU, page.getView().getType());
            assertEquals("Menu", page.getView().getTitle());
            List<String> labels = new ArrayList<>();
            List<SpidItem> items = page.getView().getSections().get(0).getItems();
            for (SpidItem item : items) labels.add(item.getOutputs().get(0).getValue());
            // A layout name that resolves to id 0 has no matching layout resource in the app. The
            // name itself is the failure message.
            for (SpidItem item : items) assertTrue(item.getLayout(), ResourceHelper.getLayoutByName(RuntimeEnvironment.getApplication(), item.getLayout()) != 0);
            assertEquals("Mme Marie DUPONT", page.getView().getSections().get(0).getSectionHeaderItem().getOutputs().get(0).getValue());
            assertEquals(List.of("Mes comptes", "Messagerie", "Mes documents", "RIB / IBAN",
                    "Prendre rendez-vous", "Se deconnecter"), labels);
            // Index 5 is the sixth label, "Se deconnecter", which must carry the native logout
            // link.
            assertEquals("logout://", items.get(5).getLink().getUrl());
            assertEquals(Link.LinkType.NATIVE, items.get(5).getLink().getType());
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverFormPageHasItsInputsAndSubmitAction() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
            SpidView form = json(post(server, "spid/page/password", "{}"), SpidResponse.class).getView();
            assertEquals(SpidView.ViewType.FORM, form.getType());
            // The second item of the first section is the one holding the password input.
            SpidItem item = form.getSections().get(0).getItems().get(1);
            assertTrue(item.getLayout(), ResourceHelper.getLayoutByName(RuntimeEnvironment.getApplication(), item.getLayout()) != 0);
            SpidInput input = item.getInputs().get(0);
            assertEquals(SpidInput.InputType.PASSWORD, input.getType());
            assertEquals("password", input.getName());
            assertEquals("Valider", form.getSubmitAction().getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void expiredSessionAnswersCodeOne() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            post(server, "ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
            // A return code of 0 while the session is live sets the baseline before expiry.
            assertEquals(0, accounts(server).getReturnCode());
            // The same cookie is still sent after expiry. post reads the error stream for codes of
            // 400 and above, so the 401 body still reaches AccountsParser.
            server.expireSessions();
            AccountsResponse expired = accounts(server);
            assertEquals(401, status);
            assertEquals(1, expired.getReturnCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void startCleansTemporaryFiles() throws Exception {
        // Files go in under the Robolectric application's files directory. The pdfs and scans
        // folders must be emptied, while the file under other must survive.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File pdf = touch(new File(files, "pdfs/releve.pdf"));
        File scan = touch(new File(files, "scans/page1.jpg"));
        File kept = touch(new File(files, "other/keep.txt"));
        TempFileCleaner.clearTempFiles(RuntimeEnvironment.getApplication());
        assertFalse(pdf.exists());
        assertFalse(scan.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void appLinkOpensItsDestinationOrFallsBackToTheWebView() throws Exception {
        // The repository is given a lambda from path to Observable, so no network is used. The
        // expected label is the configured URL, shown but not enabled.
        AppLinksViewModel found = new AppLinksViewModel(new NumberRepository(path -> Observable.just(
                new AppLinksConfig("https://127.0.0.1/app/virement", true, false, false, false))));
        found.loadAppLinks("/universal-links");
        ScreenState state = await(found.getState());
        assertEquals("https://127.0.0.1/app/virement", state.getLabel());
        assertTrue(state.getVisible());
        assertFalse(state.getEnabled());

        // On the error path only the loading flag is awaited. The state stays null, so awaiting it
        // would spend the full two seconds and still return null.
        AppLinksViewModel unknown = new AppLinksViewModel(new NumberRepository(path -> Observable.error(new java.io.IOException("404"))));
        unknown.loadAppLinks("/universal-links");
        assertEquals(Boolean.TRUE, await(unknown.getLoading()));
        // getValue is read directly with no wait: after the error, nothing is expected to have
        // been posted to the state.
        assertEquals(null, unknown.getState().getValue());
    }

    @Test
    public void developerSettingBlocksWhileActivitiesAreNotKept() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The global setting starts unset in the sandbox, so the gate is open. Writing 1 to
        // ALWAYS_FINISH_ACTIVITIES must close it.
        assertFalse(BundleHelper.isDeveloperSettingBlocking(context));
        android.provider.Settings.Global.putInt(context.getContentResolver(), android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        assertTrue(BundleHelper.isDeveloperSettingBlocking(context));
    }

    @Test
    public void sdkLaunchersWithoutAPendingRequestCloseAtOnce() {
        for (Class<? extends android.app.Activity> launcher : List.of(LinkActivity.class, EnrollActivity.class)) {
            // setup() drives create, start and resume. With an intent that carries no request,
            // each launcher must finish during those calls and start nothing.
            android.app.Activity activity = Robolectric.buildActivity(launcher).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void formChoicesListLaysItsChoicesOutOneUnderTheOther() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The real layout is inflated, and the holder found inside it is the SelectionGroup under
        // test.
        SelectionGroup choices = android.view.LayoutInflater.from(context)
                .inflate(com.cm_prod.bad.R.layout.spid_input_form_selectables_list_vertical, null).findViewById(com.cm_prod.bad.R.id.lisa_holder);
        choices.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_1, List.of("Compte courant", "Livret A")));
        // The width is fixed at 1080 px, and the height is left unspecified so the group measures
        // to the height of its rows.
        choices.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        choices.layout(0, 0, choices.getMeasuredWidth(), choices.getMeasuredHeight());
        assertEquals(1080, choices.getChildAt(0).getWidth());
        assertTrue(choices.getChildAt(0).getHeight() > 0);
        // The first row's bottom equals the second row's top, so the two rows stack vertically
        // with no gap and no overlap.
        assertEquals(choices.getChildAt(0).getBottom(), choices.getChildAt(1).getTop());
    }

    /**
     * Polls at most 200 times, sleeping 10 ms and then draining the main looper each time, for
     * about two seconds in all. Draining runs values posted to the main thread. Returns null if
     * nothing arrives in that time.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return data.getValue();
    }

    /**
     * Creates any missing parent folders, then writes a single byte, replacing the file if it
     * already exists.
     */
    private static File touch(File f) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[] {1});
        return f;
    }

    private AccountsResponse accounts(BankServer server) throws Exception {
        byte[] xml = post(server, "ws/accounts", "categorize=1");
        // Empty headers are passed, and blockingGet waits for the parser's single result.
        return new AccountsParser().parse(new InputSource(new ByteArrayInputStream(xml)), Headers.of()).blockingGet();
    }

    private UpdateInfo update(BankServer server, String version) throws Exception {
        // The installed version travels as the _appversion form field, for example
        // "_wsversion=1&_appversion=9.2". The answer is parsed as an UpdateHolder.
        return json(post(server, "ws/device-info", "_wsversion=1&_appversion=" + version), UpdateHolder.class).getUpdate();
    }

    /**
     * Parses the bytes into the given ApiResponse subtype through the app's typed parser and
     * blocks for the result.
     */
    private static <T extends ApiResponse> T json(byte[] body, Class<T> type) {
        return new TypedResponseParser<>(type).parse(new InputSource(new ByteArrayInputStream(body)), Headers.of()).blockingGet();
    }

    private byte[] post(BankServer server, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The content type is chosen from the first character of the body: "{}" is sent as JSON,
        // while "categorize=1" or an empty body is sent as a form.
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads the status line. The headers and body are
        // read after it.
        status = c.getResponseCode();
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the text before the first ';', dropping attributes such as Path.
        // HttpURLConnection returns only the last Set-Cookie header when there are several.
        if (set != null) cookie = set.split(";")[0];
        try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
