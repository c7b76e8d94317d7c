/*
 * Self-check of the stand-in bank server (stubs/server): login opens a session, a request without a
 * live session gets the session-expired answer, a list pages with its recovery key, and a sent mail
 * shows in the next folder list.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BankServerTest {

    private BankServer server;
    private String cookie;
    private int status;

    @Before
    public void start() throws Exception {
        server = new BankServer(0).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        status = c.getResponseCode();
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginSessionExpiryAndPaging() throws Exception {
        assertTrue(post("ws/login", "_cm_user=12345678&_cm_pwd=wrong").contains("<code_retour>2</code_retour>"));
        assertEquals(null, cookie);

        String login = post("ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
        assertTrue(login.contains("<code_retour>0</code_retour>"));
        assertTrue(login.contains("<libelle_client>Mme Marie DUPONT</libelle_client>"));
        assertTrue(cookie.startsWith("IdSes="));

        // first page (5 of 12 operations, newest first) and the key of the next one
        String page1 = post("ws/operations", "webid=A1&paging=1");
        assertEquals(5, page1.split("<ligmvt>").length - 1);
        assertTrue(page1.contains("<dat>20261215</dat>"));
        assertTrue(page1.contains("<recoveryKey>5</recoveryKey>"));
        String page3 = post("ws/operations", "webid=A1&paging=1&recoveryKey=10");
        assertEquals(2, page3.split("<ligmvt>").length - 1);
        assertFalse(page3.contains("<recoveryKey>"));

        server.expireSessions();
        String expired = post("ws/accounts", "categorize=1");
        assertEquals(401, status);
        assertTrue(expired.contains("<code_retour>1</code_retour>"));
    }

    @Test
    public void sentMailShowsInTheSentFolder() throws Exception {
        post("ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
        String sent = post("ws/mail", "mode=ws&webservice=send&recipient_id=900&subject=Plafond&message=Bonjour&_wsversion=3");
        assertTrue(sent.contains("<inserted_mail_id>"));
        String folders = post("ws/mail", "mode=ws&webservice=get_folders_list");
        assertTrue(folders.contains("<folder_id>2</folder_id><label>Messages envoyes</label><nb_total_item>2</nb_total_item>"));
    }
}
