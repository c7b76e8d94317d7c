package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.reactivex.observers.TestObserver;
import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Notifications and push: job M1 (a push payload becomes the app's push content), M2 (push categories sent
 * and read back as the device's preferences), M3 (the wait for a security push). The app's own Application
 * stops at its start, so these run under a plain Application, one level below the screens (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationsSettingsTest {

    @Test
    public void pushPayloadBecomesItsContent() {
        NomoPushContent nomo = (NomoPushContent) PushMessageFactory.Companion.createPushMessage(Map.of(
                "type", "NOMO", "alert", "Nouveau message", "title", "Messagerie", "spid_link", "spid/page/menu",
                "function_code", "MSG"));
        assertEquals(PushType.NOMO, nomo.getType());
        assertEquals("Nouveau message", nomo.getMessageText());
        assertEquals("Messagerie", nomo.getTitleText());
        assertEquals(new Link("spid/page/menu", Link.LinkType.RELATIVE), nomo.getSpidLink());
        assertEquals("MSG", nomo.getFunctionCode());
        SecurityPushContent security = (SecurityPushContent) PushMessageFactory.Companion.createPushMessage(Map.of(
                "type", "SECURITY", "userId", "12345678", "transactionId", "VT1"));
        assertEquals("VT1", security.getTransactionId());
        assertEquals("12345678", security.getUniqueId());
    }

    @Test
    public void pushNeedingLoginOrWithoutType() {
        NomoPushContent secured = (NomoPushContent) PushMessageFactory.Companion.createPushMessage(Map.of(
                "type", "NOMO", "spid_link", "spid/page/accounts", "needs_authentication", "true"));
        assertEquals(new AuthState(true), secured.getSpidLink().getPrerequisites());
        assertEquals("", secured.getFunctionCode());
        assertNull(PushMessageFactory.Companion.createPushMessage(Map.of("type", "UNKNOWN")).getType());
        assertNull(PushMessageFactory.Companion.createPushMessage(null));
    }

    @Test
    public void pushCategoriesAreTheDevicePreferences() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            post(server, "ws/push/register", "token", "T1", "deviceModel", "robolectric");
            post(server, "ws/push/categories", "token", "T1", "mode", FunctionMode.ADD.toString(), "categories", "CPT_N");
            PushPreferencesResponse prefs = new TypedResponseParser<>(PushPreferencesResponse.class)
                    .parse(source(post(server, "ws/push/preferences", "token", "T1")), Headers.of()).blockingGet();
            assertTrue(prefs.getDeviceEnrolled());
            Map<String, Boolean> enabled = new LinkedHashMap<>();
            for (PreferenceItem item : prefs.getPreferences().get(0).getPreferenceItems()) enabled.put(item.getFunctionCode(), item.isEnabled());
            assertEquals(Map.of("MSG", true, "CPT", false, "SEC", true), enabled);
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushCategoriesOfAnUnknownDeviceAreRefused() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            ApiResponse refused = new TypedResponseParser<>(ApiResponse.class)
                    .parse(source(post(server, "ws/push/categories", "token", "NONE", "mode", "ADD", "categories", "MSG")), Headers.of())
                    .blockingGet();
            assertEquals(61, refused.getReturnCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void securityPushWait() {
        PushReceiverFlow flow = new PushReceiverFlow(RuntimeEnvironment.getApplication(), "ENROLMENT");
        TestObserver<ApiResult> received = flow.awaitPushWithTimeout(60, false).test();
        flow.sendLocalBroadcast("{\"validationTransactionId\":\"VT1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        List<ApiResult> results = received.values();
        assertTrue(results.get(0) instanceof EmptyResult);
        assertEquals("{\"validationTransactionId\":\"VT1\"}", ((SuccessResult) results.get(1)).getResponse());
        received.assertComplete();
    }

    private static byte[] post(BankServer server, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    private static InputSource source(byte[] bytes) {
        return new InputSource(new ByteArrayInputStream(bytes));
    }
}
