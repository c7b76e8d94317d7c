package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import com.cm_prod.bad.R;
import com.ei.webservice.exceptions.WebServiceException;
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
 * Secure mailbox with the advisor: folders and mail list (job J1). Each request is the app's own
 * request class (its path string, parameters and body), sent to the stand-in server by a plain OkHttp
 * client (the app's client sits behind the pinning gate of its Application), and its answer goes back
 * through the request's own onParse to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailboxTest {

    private BankServer server;
    private String cookie;
    private final OkHttpClient http = new OkHttpClient();
    private final String path = RuntimeEnvironment.getApplication().getString(R.string.summary_formatter_res_name);

    @Before
    public void login() throws Exception {
        server = new BankServer(0).start();
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "ws/login")
                .post(new FormBody.Builder().add("_cm_user", "12345678").add("_cm_pwd", "azerty12").build()).build()).execute()) {
            cookie = r.header("Set-Cookie").split(";")[0];
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void foldersAndInboxMails() throws Exception {
        Got<MailConfig> config = new Got<>();
        call(new GetFoldersRequest(path, config));
        List<String> folders = new ArrayList<>();
        for (ItemSpec f : SummaryFormatter.Companion.filterVisibleFolders(config.value)) folders.add(f.getLabel() + ":" + f.getNbUnreadMsg());
        assertEquals(List.of("Boite de reception:1", "Messages envoyes:0", "Corbeille:0", "Archives:0"), folders);

        Got<MessageList> inbox = new Got<>();
        call(new MailFolderService(path, config.value.getMailboxFolderByType(ItemSpec.FolderType.INBOX), 20, null, inbox));
        assertEquals(List.of("Votre rendez-vous", "Nouveau releve disponible"), subjects(inbox.value.getMessages()));
        assertEquals(null, inbox.value.getPaginationIndicator());
    }

    private void call(WebService ws) throws Exception {
        ws.addMediaTypeParameter();
        byte[] body;
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + ws.url).header("Cookie", cookie)
                .method(ws.getHttpMethod().name(), ws.buildBody()).build()).execute()) {
            body = r.body().bytes();
        }
        ws.publishHandler = new Handler(Looper.getMainLooper());
        assertTrue(ws.onParse(new InputSource(new ByteArrayInputStream(body))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> subjects(List<? extends AdvisorMail> mails) {
        List<String> out = new ArrayList<>();
        for (AdvisorMail m : mails) out.add(m.getSubject());
        return out;
    }

    private static class Got<T> implements MailConfigListener, MessageListListener, MailPageListener, IntListener {
        T value;

        @SuppressWarnings("unchecked")
        private void set(Object v) {
            value = (T) v;
        }

        @Override public void onMailConfigLoaded(MailConfig c) { set(c); }
        @Override public void onMessageListLoaded(MessageList l) { set(l); }
        @Override public void onMailPageLoaded(MailPage p) { set(p); }
        @Override public void onIntReceived(int id) { set(id); }
        @Override public void onError(WebServiceException e, WebService ws) { set(e); }
        @Override public void onServiceFinished(WebService ws) {}
        @Override public void onServiceStarted(WebService ws) {}
    }
}
