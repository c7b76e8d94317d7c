/*
 * Drives login and authentication against a local BankServer over plain HTTP and checks the
 * answers as the app's own parsers and models read them. Each test posts form bodies through post,
 * which keeps the session cookie in a field so later calls run as the logged-in user. login and
 * changePassword wrap post with the XML and JSON parsers. A new server and a new test instance
 * come up for every test, so lockouts and changed passwords never carry over.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import okhttp3.Headers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Login and authentication, from the stand-in server's answers read by the app's own parsers and
 * models (the screens need the app's Application, which stops at its start): the login's error
 * paths, blocked after the maximum of attempts (job B1); which saved user logs in by fingerprint and
 * who falls back to the password (job B2); the saved user made from the login profile
 * (job B3); the post-login steps and the redirect to the password page (job B4); the password change and the next login with it (job B5); the identifier shown to
 * the user (job B8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginAuthTest {

    private BankServer server;
    /**
     * Holds only the name=value part of the latest Set-Cookie; it is null until the first response
     * that sets one.
     */
    private String cookie;

    @Before
    public void startServer() throws Exception {
        // Started before every test, so each test starts with no failed attempts and with the
        // seed's passwords.
        server = new BankServer(0).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginBlockedAfterMaximumOfAttempts() throws Exception {
        assertEquals(2, login("99999999", "azerty12").getReturnCode());
        // Three wrong passwords for 12345678 each get code 2, like the unknown identifier above.
        for (int i = 0; i < 3; i++) assertEquals(2, login("12345678", "wrong").getReturnCode());
        FederationModel blocked = login("12345678", "azerty12");
        // The right password now gets code 3, so the block outlasts a correct password.
        assertEquals(3, blocked.getReturnCode());
        assertTrue(blocked.getReturnMessage().contains("bloque"));
        // The block is per user: another identifier still logs in with code 0.
        assertEquals(0, login("87654321", "motdepasse").getReturnCode());
    }

    @Test
    public void savedUserFromTheLoginProfile() throws Exception {
        UserProfile profile = login("12345678", "azerty12").getObjects();
        Account4 saved = new Account4(profile.getId(), profile.getFullName(), profile.getCin(), profile.getPrimaryId(), null,
                Account4.AccountType.DEFAULT, profile.getContractType(), profile.getCodeFede(), profile.getCodeBank(),
                profile.getCodeBranch(), profile.getCodeRegional());
        assertEquals("Mme Marie Dupont", saved.getUserName());
        assertEquals("12345678", saved.getUniqueId());
        // Equal although type and every other field differ, so equality here goes by the unique
        // id.
        assertEquals(saved, new Account4("12345678", null, null, null, null, Account4.AccountType.PIN_CODE, null, null, null, null, null));
        assertFalse(saved.equals(new Account4("87654321", null, null, null, null, Account4.AccountType.DEFAULT, null, null, null, null, null)));
        assertEquals("******5678", Account4.obfuscate(profile.getCin()));
    }

    @Test
    public void fingerprintLoginOnlyForFingerprintUsersNotNeedingAnUpdate() {
        Account4 fingerprint = new Account4("12345678", "Marie", null, null, null, Account4.AccountType.FINGERPRINT, null, null, null, null, null);
        assertEquals(LoginMethod.FINGERPRINT, CredentialRepository.Companion.getLoginType(fingerprint));
        // Any update text, even an empty one, sends this user back to the password.
        fingerprint.setRequiresFingerprintUpdateText("");
        assertEquals(LoginMethod.PASSWORD, CredentialRepository.Companion.getLoginType(fingerprint));
        Account4 password = new Account4("87654321", "Jean", null, null, null, Account4.AccountType.DEFAULT, null, null, null, null, null);
        assertEquals(LoginMethod.PASSWORD, CredentialRepository.Companion.getLoginType(password));
    }

    @Test
    public void postLoginRedirectToPasswordPageOnlyWithoutPasswordDate() throws Exception {
        // With the seed's password date, the profile gives no post-login workflow.
        assertTrue(new CredentialRepository().workflowState(login("12345678", "azerty12").getObjects()).getLoginWorkflows().isEmpty());
        PostLoginRedirect none = json(post("ws/post-login-redirect", ""), PostLoginRedirect.class);
        assertFalse(none.isMandatory());
        assertEquals(null, none.getUrl());
        // The server is replaced by one seeded without a password date; the login below gets a
        // cookie for the new session.
        server.stop();
        server = new BankServer(0, noPasswordDate()).start();
        login("12345678", "azerty12");
        PostLoginRedirect first = json(post("ws/post-login-redirect", ""), PostLoginRedirect.class);
        assertTrue(first.isMandatory());
        assertTrue(first.getHasUserWelcomeWorkflow());
        assertEquals(server.baseUrl() + "spid/page/password", first.getUrl());
    }

    @Test
    public void passwordChangeThenLoginWithTheNewPassword() throws Exception {
        login("12345678", "azerty12");
        PasswordChangeInfo mismatch = changePassword("azerty12", "Nouveau2025", "Nouveau2026");
        assertEquals(43, mismatch.getReturnCode());
        PasswordChangeInfo wrongOld = changePassword("faux", "Nouveau2025", "Nouveau2025");
        assertEquals(40, wrongOld.getReturnCode());
        PasswordChangeInfo done = changePassword("azerty12", "Nouveau2025", "Nouveau2025");
        assertEquals(0, done.getReturnCode());
        assertTrue(done.getPassword_changed_date() != null);
        // The old password now fails with the same code as any wrong password.
        assertEquals(2, login("12345678", "azerty12").getReturnCode());
        assertEquals(0, login("12345678", "Nouveau2025").getReturnCode());
    }

    @Test
    public void userIdentifierShown() throws Exception {
        login("87654321", "motdepasse");
        assertEquals("87654321", json(post("ws/user-name", ""), UserNameData.class).getUserId());
    }

    private FederationModel login(String user, String password) throws Exception {
        // The form fields are sent as given, without URL encoding.
        byte[] xml = post("ws/login", "_cm_user=" + user + "&_cm_pwd=" + password);
        // blockingGet waits for the parser's single result, so the model is ready when login
        // returns.
        return new UserDataParser().parse(new InputSource(new ByteArrayInputStream(xml)), Headers.of()).blockingGet();
    }

    private PasswordChangeInfo changePassword(String old, String password, String confirmation) throws Exception {
        String data = GsonProvider.getGson().toJson(new PasswordChangeRequest(old, password, confirmation, false));
        // The Gson JSON goes in one form field, "data", URL-encoded because it holds quotes and
        // braces.
        return json(post("ws/credentials", "data=" + URLEncoder.encode(data, "UTF-8")), PasswordChangeInfo.class);
    }

    private static <T extends ApiResponse> T json(byte[] body, Class<T> type) {
        return new TypedResponseParser<>(type).parse(new InputSource(new ByteArrayInputStream(body)), Headers.of()).blockingGet();
    }

    private java.io.File noPasswordDate() throws Exception {
        // Read relative to the working directory, so tests must run from the project root.
        String seed = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/bank.json")), StandardCharsets.UTF_8);
        java.io.File f = java.io.File.createTempFile("bank", ".json");
        f.deleteOnExit();
        // Only this exact text is replaced; if the seed's spacing or date differ, the copy keeps
        // its date and the redirect test fails.
        java.nio.file.Files.write(f.toPath(), seed.replace("\"passwordChangedDate\": \"20260901\"", "\"passwordChangedDate\": \"\"").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private byte[] post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Sending the stored cookie keeps calls such as ws/user-name in the session that login
        // opened.
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading a header sends the request, which is why the body is written first.
        String set = c.getHeaderField("Set-Cookie");
        // Attributes after the first ";" (path, expiry) are dropped; only the pair is sent back.
        if (set != null) cookie = set.split(";")[0];
        // Error statuses of 400 and above have their body in the error stream, so error answers
        // can still be parsed.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in.readAllBytes();
        }
    }
}
