/*
 * Robolectric tests that check consent flags in SecurePreferences, parse answers from a local
 * BankServer, build web-page and ticket intents, show a share sheet, deliver file-picker and
 * camera results, and compute EAN-13 check digits. Every server test follows the same path: start
 * a BankServer, log in with loggedIn, post a form with post, wrap the answer with source, parse it
 * and wait with blockingGet, then stop the server in a finally block. The preference tests build a
 * Store before any static SecurePreferences or ConsentPreferences2 call. The picker tests add
 * their observer to an ActivityResultRegistry before the lifecycle runs, launch after setup, then
 * feed the result through the shadow's receiveResult, sometimes after a recreate.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.ei.lifecycle.observers.CameraPickerLifecycleObserver;
import com.ei.lifecycle.observers.FilePickerLifecycleObserver;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Onboarding, web views, maps, document capture: job O1 (the onboarding shows until it is seen), O2 (the
 * tutorial pages from the server), O3 (no welcome workflow after login for a customer who set a password),
 * O4 (the analytics consent), P1 (a web page opens in the app or in the browser), P2 (a web page opened with
 * an identification ticket is logged in), P3 (the share sheet gets the texts), Q1 (the branches nearest to a
 * place), Q2 (a branch's opening hours), R1 (the scan screen sets the capture SDK's licence, which refuses),
 * R2 (the file picker offers the accepted types and hands back the chosen file, the camera the photo taken),
 * R3 (EAN-13 barcodes). The app's own Application stops at its start, so these run under a plain Application,
 * one level below the screens (see the README); Store gives SecurePreferences the storage the Application
 * would register.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnboardingWebMapsTest {

    @Test
    public void onboardingShowsUntilSeen() {
        // The Store instance is not kept; it only has to exist before the static calls below go
        // through SecurePreferences.
        new Store();
        // Removing the key first means the test starts from the unset state, whatever an earlier
        // write to the same storage left behind.
        SecurePreferences.Companion.removeAll(new String[] {ConsentPreferences2.HAS_SEEN_ON_BOARDING});
        assertFalse(new ConsentPreferences2().getHasSeenOnBoarding());
        // Each read uses a new ConsentPreferences2, so the true below must come through the shared
        // storage and not from the instance that set it.
        new ConsentPreferences2().setHasSeenOnBoarding();
        assertTrue(new ConsentPreferences2().getHasSeenOnBoarding());
    }

    @Test
    public void tutorialPagesOfTheServer() throws Exception {
        // The server is addressed only through baseUrl(), so no test hard-codes its port; the
        // finally block stops it even when an assertion fails.
        BankServer server = new BankServer(0).start();
        try {
            OkHttpClient client = loggedIn(server);
            // Headers.of() passes empty headers, and blockingGet waits for the single parsed
            // value, so the assertions run on a finished result.
            TutorialPagesResponse response = new TypedResponseParser<>(TutorialPagesResponse.class)
                    .parse(source(post(client, server, "ws/tutorial-pages")), Headers.of()).blockingGet();
            List<String> titles = new ArrayList<>();
            for (CanvasFactory.TutorialPage.PageData page : response.getPages()) titles.add(page.getTitle());
            // The titles are compared in the order the server lists the pages.
            assertEquals(List.of("Payer avec votre mobile", "Envoyer de l'argent"), titles);
        } finally {
            server.stop();
        }
    }

    @Test
    public void noWelcomeWorkflowAfterAPasswordWasSet() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            PostLoginRedirect redirect = new TypedResponseParser<>(PostLoginRedirect.class)
                    .parse(source(post(loggedIn(server), server, "ws/post-login-redirect")), Headers.of()).blockingGet();
            assertFalse(redirect.getHasUserWelcomeWorkflow());
            assertFalse(redirect.isMandatory());
            assertNull(redirect.getUrl());
            // The end url is built from baseUrl(), so it holds on whatever port the server took.
            assertEquals(server.baseUrl() + "spid/page/menu", redirect.getEndUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void analyticsConsent() {
        new Store();
        // The flag is written false and then true, and isConsentGranted is read after each write,
        // so it must follow the stored value on every call.
        SecurePreferences.put(SettingsStreams.Companion.getIS_DCLIC_ENABLED_PREF_KEY(), false);
        assertFalse(DclicAnalytics.ConsentManager.isConsentGranted());
        SecurePreferences.put(SettingsStreams.Companion.getIS_DCLIC_ENABLED_PREF_KEY(), true);
        assertTrue(DclicAnalytics.ConsentManager.isConsentGranted());
    }

    @Test
    public void webPageInTheAppOrTheBrowser() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8089/spid/page/menu";
        // The two createIntent calls differ only in the seventh to ninth flags (false, false, true
        // here, and true, true, false below); this set gives a plain ACTION_VIEW on the url, for
        // the device browser.
        Intent browser = WebActivity.Companion.createIntent(context, "Site", url, null, null, null, false, false, true,
                false, true, false, false, false, true, false, false);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());
        Intent secured = WebActivity.Companion.createIntent(context, "Menu", url, null, null, null, false, false, true,
                false, true, false, true, true, false, false, false);
        assertEquals(WebActivity.class.getName(), secured.getComponent().getClassName());
        assertEquals("Menu", secured.getStringExtra("EXTRA_ACTIVITY_TITLE"));
        Bundle page = secured.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE");
        // In the in-app form the url travels as the redirect url inside the fragment bundle, and
        // EXTRA_URL stays unset.
        assertNull(page.getString("EXTRA_URL"));
        assertEquals(url, page.getString("EXTRA_REDIRECT_URL"));
        assertTrue(UrlUtils.Companion.isUrlValid(url));
        // Both a javascript: scheme and an empty string count as invalid.
        assertFalse(UrlUtils.Companion.isUrlValid("javascript:alert(1)"));
        assertFalse(UrlUtils.Companion.isUrlValid(""));
    }

    @Test
    public void webPageWithAnIdentificationTicket() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            ObjectResultHolder answer = new TicketParser().parse(source(post(loggedIn(server), server, "ws/web-socket-connect")),
                    Headers.of()).blockingGet();
            // A return code of 0 is the success case, and only then is getObjects used as the
            // ticket.
            assertEquals(0, answer.getReturnCode());
            CasTicket ticket = answer.getObjects();
            // The redirect url is given with no link identifier and no query map; the media=AN
            // parameter is added by buildTicketUrl.
            String url = UrlUtils.Companion.buildTicketUrl(ticket, server.baseUrl() + "spid/page/profile", null, null);
            assertEquals("AN", Uri.parse(url).getQueryParameter("media"));
            // OkHttp follows redirects by default and webView() keeps the cookies, so the final
            // request url shows that the ticket url led to the profile page with a session.
            try (Response page = webView().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(server.baseUrl() + "spid/page/profile", page.request().url().toString());
                assertTrue(page.body().string().contains("Mon profil"));
            }
            // Given a link identifier and a query map instead of a url, the ticket url carries
            // redirect_link_identifier and the map joined as tab=2, with no redirect_url.
            Uri byLink = Uri.parse(UrlUtils.Companion.buildTicketUrl(ticket, null, "PROFILE", new HashMap<>(Map.of("tab", "2"))));
            assertNull(byLink.getQueryParameter("redirect_url"));
            assertEquals("PROFILE", byLink.getQueryParameter("redirect_link_identifier"));
            assertEquals("tab=2", byLink.getQueryParameter("redirect_query_string"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void branchesNearby() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            // Form values are sent as strings; limit 2 matches the exactly two names expected, in
            // the server's order.
            PoiResponse found = new AgencySearchParser().parse(source(post(loggedIn(server), server, "ws/agencies",
                    "type", "1", "latitude", "43.6961", "longitude", "7.2845", "limit", "2")), Headers.of()).blockingGet();
            List<String> names = new ArrayList<>();
            for (Branch branch : found.getPois()) names.add(branch.getName() + ", " + branch.getLocation().getCity());
            assertEquals(List.of("Agence Nice Port, Nice", "Agence Nice Massena, Nice"), names);
        } finally {
            server.stop();
        }
    }

    @Test
    public void openingHoursOfABranch() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            OkHttpClient client = loggedIn(server);
            Branch branch = new ResponseTypeProvider().parse(source(post(client, server, "ws/bank", "branch", "06000")),
                    Headers.of()).blockingGet().getPois().get(0);
            List<String> saturday = new ArrayList<>();
            // Only the hours of entries whose day is 6 are kept, and exactly one slot is expected.
            for (OpeningHour hour : branch.getOpeningHours()) if (hour.getDay() == 6) saturday.add(hour.getHours());
            assertEquals(List.of("09:00 - 12:00"), saturday);
            PoiResponse unknown = new ResponseTypeProvider().parse(source(post(client, server, "ws/bank", "branch", "99999")),
                    Headers.of()).blockingGet();
            // An unknown code gives return code 10 and a null poi list rather than an empty one,
            // so a caller must check for null before calling get(0).
            assertEquals(10, unknown.getReturnCode());
            assertNull(unknown.getPois());
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareSheetGetsTheTexts() {
        Bundle texts = new Bundle();
        texts.putString("EXTRA_TITLE", "Partager mon RIB");
        texts.putString("EXTRA_SUBJECT", "RIB");
        texts.putString("EXTRA_MESSAGE", "FR76 3000 4000");
        SharePayloadActivity activity = Robolectric.buildActivity(SharePayloadActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), SharePayloadActivity.class).putExtra("BUNDLE_EXTRA_KEY", texts)).create().get();
        // Runs any fragment transaction still pending from onCreate, so that getFragments()
        // already holds the sheet.
        activity.getSupportFragmentManager().executePendingTransactions();
        BottomSheetFragment2 sheet = (BottomSheetFragment2) activity.getSupportFragmentManager().getFragments().get(0);
        // getShowsDialog being true means the sheet is shown as a dialog, and its arguments carry
        // the three texts unchanged.
        assertTrue(sheet.getShowsDialog());
        assertEquals("Partager mon RIB", sheet.getArguments().getString("EXTRA_TITLE"));
        assertEquals("RIB", sheet.getArguments().getString("EXTRA_SUBJECT"));
        assertEquals("FR76 3000 4000", sheet.getArguments().getString("EXTRA_MESSAGE"));
    }

    @Test
    public void scanLicenceIsRefused() {
        // The activity is built but never created; the controller only needs it as a reference.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // Building the controller is the step under test; the instance is not kept, and the
        // licence status is read from Licensing afterwards.
        new DocumentScanController(activity, new SpidView(), new SpidFormFragment());
        assertEquals(ErrorInfo.KMC_UT_LICENSE_INVALID, Licensing.getLicenseStatus());
    }

    @Test
    public void filePickerOffersTheFileTypes() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        ComponentActivity activity = controller.get();
        List<Uri> picked = new ArrayList<>();
        FilePickerLifecycleObserver picker = new FilePickerLifecycleObserver(activity.getActivityResultRegistry(),
                List.of(FileType.PDF, FileType.IMAGE), null);
        // The observer is added while the activity is still uncreated, so it sees ON_CREATE during
        // setup(); launchFilePicker is called only after that.
        activity.getLifecycle().addObserver(picker);
        controller.setup();
        picker.launchFilePicker(uri -> { picked.add(uri); return Unit.INSTANCE; });
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // PDF gives one MIME type and IMAGE gives four, in this order.
        assertEquals(List.of("application/pdf", "image/bmp", "image/jpg", "image/jpeg", "image/png"),
                List.of(asked.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        // A cancelled pick hands nothing to the callback.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), picked);
        // Launching again with a null callback keeps the earlier one: the OK result below still
        // lands in picked.
        picker.launchFilePicker(null);
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals(List.of(Uri.parse("content://docs/1")), picked);
    }

    @Test
    public void filePickerResultReachesTheRecreatedScreen() {
        ActivityController<PickerActivity> controller = Robolectric.buildActivity(PickerActivity.class);
        // A page with a picker of its own, opened and closed on the same registry before the screen's picker.
        LifecycleRegistry[] page = new LifecycleRegistry[1];
        // The array lets the owner lambda return the registry while it is still being built;
        // createUnsafe skips the main-thread checks.
        page[0] = LifecycleRegistry.createUnsafe(() -> page[0]);
        page[0].addObserver(new FilePickerLifecycleObserver(controller.get().getActivityResultRegistry(), List.of(), null));
        page[0].handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        page[0].handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        controller.setup().get().picker.launchFilePicker(null);
        Intent asked = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // recreate replaces the activity, so the result below must reach the new instance's picker
        // through the key it registers again.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/2")));
        assertEquals(List.of(Uri.parse("content://docs/2")), controller.get().picked);
    }

    public static class PickerActivity extends ComponentActivity {
        final List<Uri> picked = new ArrayList<>();
        /**
         * Field initializers run after ComponentActivity's constructor, so the registry already
         * exists; each instance collects into its own list.
         */
        final FilePickerLifecycleObserver picker = new FilePickerLifecycleObserver(getActivityResultRegistry(),
                List.of(FileType.PDF), uri -> { picked.add(uri); return Unit.INSTANCE; });

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The observer is added in onCreate, so every recreated instance registers again
            // before it starts.
            getLifecycle().addObserver(picker);
        }
    }

    @Test
    public void cameraPhotoReachesTheRecreatedScreen() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow creates the fragment's view at once, so camera is set before it is used below.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CameraPage()).commitNow();
        Uri photo = Uri.parse("content://app/scans/photo.jpg");
        ((CameraPage) controller.get().getSupportFragmentManager().getFragments().get(0)).camera.launchCameraCapture(photo, null);
        Intent asked = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.recreate();
        // The result has no data Intent: the uri given at launch is the one handed back.
        shadowOf(controller.get()).receiveResult(asked, Activity.RESULT_OK, null);
        // The fragment manager restores the page after recreate, and its new camera observer
        // receives the photo.
        assertEquals(List.of(photo), ((CameraPage) controller.get().getSupportFragmentManager().getFragments().get(0)).taken);
    }

    /** Registers its camera picker on its view's lifecycle, as a scan form item does. */
    public static class CameraPage extends Fragment {
        final List<Uri> taken = new ArrayList<>();
        CameraPickerLifecycleObserver camera;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A new observer is made each time the view is made, and it is tied to the view's
            // lifecycle rather than the fragment's.
            camera = new CameraPickerLifecycleObserver(requireActivity().getActivityResultRegistry(), null,
                    uri -> { taken.add(uri); return Unit.INSTANCE; });
            getViewLifecycleOwner().getLifecycle().addObserver(camera);
            return new View(inflater.getContext());
        }
    }

    @Test
    public void ean13Barcodes() {
        // The expected 1 follows the EAN-13 rule: the digits at odd positions 4+0+3+1+3+9=20,
        // those at even positions (0+6+8+3+3+3)×3=69, the sum is 89, and (10−9) mod 10 is 1.
        assertEquals(1, Ean13Encoder.INSTANCE.calculateChecksum("400638133393"));
        assertEquals("4006381333931", Ean13Encoder.INSTANCE.withChecksum("400638133393"));
        assertTrue(Ean13Encoder.INSTANCE.isValid("4006381333931"));
        // A wrong check digit, a letter and a too-short string are each rejected.
        assertFalse(Ean13Encoder.INSTANCE.isValid("4006381333932"));
        assertFalse(Ean13Encoder.INSTANCE.isValid("40063813339A"));
        assertFalse(Ean13Encoder.INSTANCE.isValid("12345"));
    }

    static class Store extends SecurePreferences {
        @Override
        public String getStorageName() {
            return "test";
        }

        @Override
        public SharedPreferences createPreferences() {
            return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
        }
    }

    /**
     * Each call makes a client with its own cookie list; cookies are appended and never replaced,
     * and every stored cookie goes with each request whatever its url.
     */
    private static OkHttpClient webView() {
        List<Cookie> jar = new ArrayList<>();
        return new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                jar.addAll(cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return jar;
            }
        }).build();
    }

    /**
     * The login answer is ignored; what matters is the session cookie it leaves in the client's
     * jar for the calls that follow.
     */
    private static OkHttpClient loggedIn(BankServer server) throws Exception {
        OkHttpClient client = webView();
        post(client, server, "ws/login", "_cm_user", "12345678", "_cm_pwd", "azerty12");
        return client;
    }

    private static byte[] post(OkHttpClient client, BankServer server, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The form holds name and value pairs, so an odd count fails on form[i + 1].
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // The body is read in full before try-with-resources closes the response.
        try (Response response = client.newCall(new Request.Builder().url(server.baseUrl() + path).post(body.build()).build()).execute()) {
            return response.body().bytes();
        }
    }

    private static InputSource source(byte[] bytes) {
        // Wraps the bytes so the parsers, which read an InputSource, can take them.
        return new InputSource(new ByteArrayInputStream(bytes));
    }
}
