/*
 * Runs the enrolment and strong-authentication flows against a fresh BankServer for each test,
 * posting plain HTTP forms and reading each XML answer with the app's parsers. startServer logs
 * one customer in before every test. post replays the cookies the server sets, so all later calls
 * share that session. Pushes the server emits are collected in pushes, where the enrolment test
 * finds the validation id it must send back. The status, enrol, codeAndPin and pending helpers
 * wrap the recurring calls. codeAndPin has to run before each enrolment post, since it fetches the
 * server public key the PIN is encrypted with.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import okhttp3.Headers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Device enrolment and strong customer authentication, from the stand-in server's answers read by
 * the app's own parsers (the screens need the app's Application, which stops at its start):
 * enrolment status, enrolment with the device's public key (AuthToken), its validation push and the
 * device's activation (job C1); the
 * OTP delivery offered before enrolment (job C2); replacing the enrolled device (job C3); the PIN
 * change, sent encrypted by AuthToken with the bank's key, refused without the current PIN's signature, the PIN
 * login keeping the PIN (job C4); a
 * security request received by push, found on the enrolled device and an answer without its PIN signature refused (job C5); the
 * login confirmation without a PIN signature of the enrolled device refused (job C6).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnrolmentTest {

    private BankServer server;
    /**
     * Insertion-ordered, so the Cookie header lists cookies in the order they were first set; a
     * later Set-Cookie with the same name replaces the value in place.
     */
    private final Map<String, String> cookies = new LinkedHashMap<>();
    /**
     * Filled by the server's push sink, which drops the login and keeps only the data map; index 0
     * is the first push of the running test.
     */
    private final List<Map<String, String>> pushes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new BankServer(0).start();
        // The sink is registered before login, so pushes raised by any later call of the test are
        // captured.
        server.setPushSink((login, data) -> pushes.add(data));
        // Sets the session cookie that every later post in the test carries.
        login("12345678", "azerty12");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void enrolmentWithValidationPushThenActivation() throws Exception {
        assertFalse(status().isEnrolled());
        // The first post sends a plain PIN with no name or key, and the second a name and key with
        // no PIN; the test expects the distinct codes 1041 and 1042, so an incomplete form is
        // rejected before any enrolment happens.
        assertEquals(1041, parse(new SecurityEnrollmentParser(), post("ws/enrolment", "deviceId=D1&pin=1234")).getReturnCode());
        assertEquals(1042, parse(new SecurityEnrollmentParser(), post("ws/enrolment", "deviceId=D1&deviceName=Pixel&clientPublicKey=abc")).getReturnCode());
        // URL-encoded because Base64 may contain '+', '/' and '=', which the form body would
        // otherwise split on or read as a space.
        String key = URLEncoder.encode(AuthToken.generatePublicKeyBase64(), "UTF-8");
        // The deviceName value is the form encoding of the same name passed to codeAndPin, with
        // '+' standing for each space.
        EnrolmentResultHolder enrolled = parse(new SecurityEnrollmentParser(), post("ws/enrolment",
                "deviceId=D1&deviceName=Pixel+de+Marie&pin=" + codeAndPin("Pixel de Marie", "1234") + "&clientPublicKey=" + key + "&clientPublicKeyHash=" + URLEncoder.encode(AuthToken.hashPublicKey(), "UTF-8")));
        assertEquals(0, enrolled.getReturnCode());
        assertTrue(enrolled.getObjects().getSecretKey().length() > 300);
        // 44 characters is the Base64 length of a 32-byte value: 32 bytes make 11 groups of up to
        // 3 bytes, at 4 characters each.
        assertEquals(44, enrolled.getObjects().getSecretKeyHash().length());
        // Throws if the enrolment raised no push; the id is needed below to activate the device.
        String vt = pushes.get(0).get("validationTransactionId");
        // A wrong id is refused with 70 first, and the correct id still activates afterwards, so a
        // failed attempt does not use up the activation.
        assertEquals(70, parse(new TransactionResultParser(), post("ws/device-activation", "pushId=P1&transactionValidationId=VT0")).getReturnCode());
        assertEquals(0, parse(new TransactionResultParser(), post("ws/device-activation", "pushId=P1&transactionValidationId=" + vt)).getReturnCode());
        EnrolmentState state = status();
        assertTrue(state.isEnrolled());
        assertEquals("Pixel de Marie", state.getOtherEnrolmentsForUser().get(0).getDeviceName());
    }

    @Test
    public void otpDeliveryOfferedBeforeEnrolment() throws Exception {
        // Read from the status answer while the device is still unenrolled.
        OtpAvailability otp = status().getOtpAvailabilityResult();
        assertTrue(otp.isAvailable());
        assertEquals(DeliveryInfo.DeliveryMethod.INMOBILEAPP, otp.getDelivery().getMethod());
    }

    @Test
    public void replacingTheEnrolledDevice() throws Exception {
        enrol("D1", "Pixel de Marie");
        // Enrolling D2 while naming D1 in enrolmentsToDelete replaces it, so status afterwards
        // lists one device, the new one.
        assertEquals(0, parse(new SecurityEnrollmentParser(), post("ws/enrolment",
                "deviceId=D2&deviceName=Galaxy&pin=" + codeAndPin("Galaxy", "1234") + "&enrolmentsToDelete=D1&enrolmentToDeleteDeviceId=D1&enrolmentToDeleteDeviceName=Pixel")).getReturnCode());
        List<UserEnrolment> devices = status().getOtherEnrolmentsForUser();
        assertEquals(1, devices.size());
        assertEquals("Galaxy", devices.get(0).getDeviceName());
    }

    @Test
    public void pinChangeEncryptedForTheBankThenPinLogin() throws Exception {
        // Before any enrolment the PIN change gets 20001; once enrolled, a plain two-digit PIN
        // gets 20003.
        assertEquals(20001, parse(new TransactionResultParser(), post("ws/pin", "newPin=4321")).getReturnCode());
        enrol("D1", "Pixel de Marie");
        assertEquals(20003, parse(new TransactionResultParser(), post("ws/pin", "newPin=12")).getReturnCode());
        // The lookup supplies the key the new PIN is encrypted with and the transaction validation
        // id sent with it; "token" is passed both to encryptForServer and as validationToken.
        PinUpdateInitResult init = parse(new SecurityPinUpdateInitParser(), post("ws/device-lookup", "deviceId=D1")).getObjects();
        String newPin = AuthToken.encryptForServer("token", init.getAsymKey(), "4321");
        // Not signed with the current PIN, as the app signs it (PushEnrolmentFlow.sendPin): refused, the PIN stays.
        assertEquals(20003, parse(new TransactionResultParser(), post("ws/pin", "newPin=" + URLEncoder.encode(newPin, "UTF-8")
                + "&transactionValidationId=" + init.getTransactionValidationId() + "&validationToken=token")).getReturnCode());
        // The login uses the device id as user: the new PIN is refused and the old one still
        // accepted, so the refused change left the PIN as it was.
        assertEquals(20003, login("D1", "4321").getReturnCode());
        assertEquals(0, login("D1", "1234").getReturnCode());
    }

    @Test
    public void securityRequestByPushFoundAndValidated() throws Exception {
        enrol("D1", "Pixel de Marie");
        // The returned id identifies the pending request; asked for an unknown device D9, the
        // server answers 20001, and the enrolled D1 sees the request.
        String id = server.requestValidation("12345678", "Connexion au site web");
        assertEquals(20001, pending("D9").getReturnCode());
        Transaction2 request = pending("D1").getObjects().getTransactions().get(0);
        assertEquals(id, request.getValidationTransactionId());
        assertEquals("Connexion au site web", request.getTransactionLabel());
        // An answer without the PIN's signature (AuthToken, made by the app's PIN form: EnrolmentScreensTest) is refused.
        assertEquals(20003, parse(new SecurityTransactionValidationParser(),
                post("ws/transaction/validate", "validationTransactionId=" + id + "&action=accept&validationChannel=mobile&transactionToken=T")).getReturnCode());
        // Once the answer is refused, the same request is still the first one pending.
        assertEquals(id, pending("D1").getObjects().getTransactions().get(0).getValidationTransactionId());
    }

    @Test
    public void loginConfirmationWithoutThePinSignatureRefused() throws Exception {
        // Without an enrolled device the server answers 20001; once enrolled, the same unsigned
        // confirmation gets 20003.
        assertEquals(20001, parse(new TransactionResultParser(), post("ws/digital-signature", "transactionToken=T&transactionData=D")).getReturnCode());
        enrol("D1", "Pixel de Marie");
        // Signed by the app with the PIN (PushEnrolmentFlowStep3), the login is confirmed: EnrolmentScreensTest.
        assertEquals(20003, parse(new TransactionResultParser(), post("ws/digital-signature", "transactionToken=T&transactionData=D&random=1")).getReturnCode());
        // The cookies map holds only what Set-Cookie returned, so a null here means the refused
        // confirmation set no auth_client_state cookie.
        assertEquals(null, cookies.get("auth_client_state"));
    }

    @Test
    public void enrolmentAndPinChangeOpenTheNewPinForm() throws Exception {
        assertEquals(PinInfoFragment.class, pinStepFragment(SecurePinActivity.SecurityNavigator::openEnrolment));
        assertEquals(PinCodeFormFragment.class, pinStepFragment(SecurePinActivity.SecurityNavigator::openPinChange));
    }

    /**
     * Adds a bare fragment to a set-up activity with commitNow, so it is attached before open
     * starts the next screen from it. The intent the shadow captured is resolved to its class by
     * name, and that activity is built without being created. Only the fragment class it declares
     * is returned, and the cast requires the screen to be a SingleFragmentActivity.
     */
    private static Class<?> pinStepFragment(BiConsumer<Fragment, Bundle> open) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment from = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(from, null).commitNow();
        open.accept(from, new Bundle());
        Intent pinStep = shadowOf(host).getNextStartedActivityForResult().intent;
        Class<? extends Activity> screen = Class.forName(pinStep.getComponent().getClassName()).asSubclass(Activity.class);
        return ((SingleFragmentActivity) Robolectric.buildActivity(screen, pinStep).get()).getFragmentClass();
    }

    @Test
    public void randomPushReachesTheEnrolmentWaitingForIt() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        List<ApiResult> results = new ArrayList<>();
        // Subscribes before the push is handled, so the flow is already waiting when the push
        // arrives; every emission is kept in results.
        io.reactivex.disposables.Disposable wait = new PushEnrolmentFlow().checkEnrolment(context, "SECURITY_PUSH_REGISTRATION").subscribe(results::add);
        SecurityPushContent push = new SecurityPushContent();
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userId", "12345678");
        data.put("randomPush", "R42");
        push.fillWithExtras(data);
        new RandomPushHandler(context).handle(push);
        // Runs work posted to the main looper, so the push's result reaches results before the
        // subscription is disposed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        wait.dispose();
        // Only the last emission is checked; it must be a SuccessResult carrying the push's random
        // value.
        assertEquals("R42", ((SuccessResult) results.get(results.size() - 1)).getResponse());
    }

    private EnrolmentState status() throws Exception {
        // Always asks for device D1, the id every test enrols under first.
        return parse(new EnrolmentStatusHandler(), post("ws/enrolment/status", "deviceId=D1")).getObjects();
    }

    private EnrolmentResultHolder enrol(String deviceId, String name) throws Exception {
        // Every enrolment here uses PIN 1234; the name is form-encoded for the body and passed
        // decoded to codeAndPin.
        return parse(new SecurityEnrollmentParser(), post("ws/enrolment", "deviceId=" + deviceId + "&deviceName=" + URLEncoder.encode(name, "UTF-8") + "&pin=" + codeAndPin(name, "1234")));
    }

    /** The code the server delivers for the device (ws/application) and the PIN, encrypted for the bank as the app sends them. */
    private String codeAndPin(String name, String pin) throws Exception {
        OtpDeliveringResult delivery = parse(new OtpDeliveringParser(), post("ws/application", "deviceName=" + URLEncoder.encode(name, "UTF-8"))).getObjects();
        // 123456 is the code passed to encryptForServer with the delivered key; the result is
        // form-encoded because it is spliced directly into a form string.
        return URLEncoder.encode(AuthToken.encryptForServer("123456", delivery.getServerPublicKey(), pin), "UTF-8");
    }

    private TransactionsResultHolder pending(String deviceId) throws Exception {
        // The user id is fixed to the customer startServer logs in, and the one the security test
        // raises its request for.
        return parse(new SecurityFindTransactionsParser(), post("ws/transactions", "userId=12345678&deviceId=" + deviceId));
    }

    private FederationModel login(String user, String password) throws Exception {
        // Credentials are spliced unencoded, so they must not contain '&', '=' or '+'.
        return parse(new UserDataParser(), post("ws/login", "_cm_user=" + user + "&_cm_pwd=" + password));
    }

    private FederationModel login(String user, String password, String authClientState) throws Exception {
        return parse(new UserDataParser(), post("ws/login", "_cm_user=" + user + "&_cm_pwd=" + password + "&auth_client_state=" + authClientState));
    }

    private static <T extends ResponseBase<?>> T parse(XmlResponseHandler<T> parser, byte[] xml) {
        // No response headers are passed, and blockingGet waits for the parser's single result, so
        // each call returns synchronously.
        return parser.parse(new InputSource(new ByteArrayInputStream(xml)), Headers.of()).blockingGet();
    }

    private byte[] post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Each cookie is written as name=value followed by "; ", the last one included; with no
        // cookies yet, no Cookie header is sent.
        if (!cookies.isEmpty()) {
            StringBuilder header = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet()) header.append(e.getKey()).append('=').append(e.getValue()).append("; ");
            c.setRequestProperty("Cookie", header.toString());
        }
        // The body must be written before any header is read, because reading the response headers
        // sends the request.
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            // Keeps only the name=value part before the first ';', dropping the attributes, and
            // splits it at the first '=', so a value that contains '=' stays whole.
            String pair = set.split(";")[0];
            cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // A status of 400 or more is read from the error stream, so its XML body is parsed instead
        // of getInputStream throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in.readAllBytes();
        }
    }
}
