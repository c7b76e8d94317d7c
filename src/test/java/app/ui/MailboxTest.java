/*
 * Drives the app's mailbox request classes end to end against a BankServer started for each test,
 * after a login whose cookie every request then carries. In each test a request object is built,
 * and call() posts it over the plain OkHttp client. The raw answer goes into the request's
 * onParse, and the main looper is drained so that the listener callback posted through
 * publishHandler has run before any assertion reads it. Got is the single listener type; it
 * captures whatever a callback delivers, errors included. One test instead binds a list row
 * through PagingAdapter and checks that its click reaches the bind context.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import com.cm_prod.bad.R;
import com.ei.webservice.exceptions.WebServiceException;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.Headers;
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
 * Secure mailbox with the advisor: folders and the inbox, an empty folder, a tap on a row of the list (job J1), reading a conversation marks it read
 * (J2), a reply joins its conversation (J3), activation of the service (J4), an attachment sent with a
 * mail comes back as a previewable file (J5). Each request is the app's own
 * request class (its path string, parameters and body), sent to the stand-in server by a plain OkHttp
 * client (the app's client sits behind the pinning gate of its Application), and its answer goes back
 * through the request's own onParse to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailboxTest {

    /**
     * A new BankServer is created in start and stopped in stop, so each test opens its own server.
     */
    private BankServer server;
    /**
     * Only the name=value part of the login's Set-Cookie header; post sends it as the Cookie
     * header, and it is replaced whenever a test logs in as another customer.
     */
    private String cookie;
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Resource string passed as the first argument of every request below; it is read from the
     * Robolectric application when the test instance is built.
     */
    private final String path = RuntimeEnvironment.getApplication().getString(R.string.summary_formatter_res_name);

    @Before
    public void start() throws Exception {
        // Port 0 leaves the choice of port to the server; baseUrl() then carries that port into
        // every request URL built in post and sessionCookie.
        server = new BankServer(0).start();
        // Logging in before each test is needed because post attaches the cookie to every request;
        // a test may call login again to switch customer, as the activation test does.
        login("12345678", "azerty12");
    }

    private void login(String user, String password) throws Exception {
        cookie = sessionCookie(http, server, user, password);
    }

    /** The session cookie that the server's login route sets for the customer. */
    static String sessionCookie(OkHttpClient http, BankServer server, String user, String password) throws Exception {
        // Posts the credentials as form fields to the login route; try-with-resources closes the
        // response once the header has been read.
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "ws/login")
                .post(new FormBody.Builder().add("_cm_user", user).add("_cm_pwd", password).build()).build()).execute()) {
            // Keeps the text before the first semicolon and drops attributes such as Path:
            // 'SID=abc; Path=/' gives 'SID=abc'.
            return r.header("Set-Cookie").split(";")[0];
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
        // Each folder the filter keeps becomes 'label:unread count', so the order, the names and
        // the counts are all checked in one assertion.
        for (ItemSpec f : SummaryFormatter.Companion.filterVisibleFolders(config.value)) folders.add(f.getLabel() + ":" + f.getNbUnreadMsg());
        assertEquals(List.of("Boite de reception:1", "Messages envoyes:0", "Corbeille:0", "Archives:0"), folders);

        Got<MessageList> inbox = new Got<>();
        // Lists the inbox found by type in the loaded config, 20 mails per page, with null as the
        // fourth argument; for these two mails the answer must carry no pagination indicator.
        call(new MailFolderService(path, config.value.getMailboxFolderByType(ItemSpec.FolderType.INBOX), 20, null, inbox));
        assertEquals(List.of("Votre rendez-vous", "Nouveau releve disponible"), subjects(inbox.value.getMessages()));
        assertEquals(null, inbox.value.getPaginationIndicator());
    }

    @Test
    public void emptyFolderGivesAnEmptyList() throws Exception {
        ItemSpec trash = folders().getMailboxFolderByType(ItemSpec.FolderType.TRASH);
        Got<MessageList> list = new Got<>();
        call(new MailFolderService(path, trash, 20, null, list));
        assertEquals(List.of(), list.value.getMessages());
        assertEquals(null, list.value.getPaginationIndicator());
    }

    @Test
    public void readingAConversationMarksItRead() throws Exception {
        Got<MailPage> page = new Got<>();
        // Conversation 1 of the inbox with a page size of 20; its only mail must still be unread
        // before the read request is sent.
        call(new MailConversationService(path, ItemSpec.FolderType.INBOX, 1, null, 20, page));
        assertEquals(List.of("Bonjour, je vous confirme notre rendez-vous du 18 decembre a 10h."), messages(page.value.getMails()));
        assertTrue(page.value.getMails().get(0).isUnRead());

        // The effect of this request is checked by reloading the folders: the inbox unread count
        // must go from 1 to 0.
        call(new SetConversationReadRequest(path, 1));
        assertEquals(0, folders().getMailboxFolderByType(ItemSpec.FolderType.INBOX).getNbUnreadMsg());
    }

    @Test
    public void replyJoinsTheConversation() throws Exception {
        Got<Integer> inserted = new Got<>();
        // Sends the reply with ids 101 and 900 and no attachment list; the listener receives an
        // inserted id, which must be positive.
        call(new SendMailRequest(path, 101, 900, "RE: Votre rendez-vous", "Merci, c'est note.", null, inserted, null));
        assertTrue(inserted.value > 0);

        Got<MailPage> page = new Got<>();
        // Reloading conversation 1 must show the reply after the original mail, so the server has
        // attached it to that conversation.
        call(new MailConversationService(path, ItemSpec.FolderType.INBOX, 1, null, 20, page));
        assertEquals(List.of("Bonjour, je vous confirme notre rendez-vous du 18 decembre a 10h.", "Merci, c'est note."),
                messages(page.value.getMails()));
    }

    @Test
    public void activationSubscribesTheCustomer() throws Exception {
        // Switches to a second customer whose bank parameters must report no subscription yet.
        login("87654321", "motdepasse");
        Got<MailBankParameters> before = new Got<>();
        call(new MailBankParametersService(path, true, before));
        assertEquals(false, before.value.isUserHasSubscribed());

        SubscribeRequest subscribe = new SubscribeRequest(path);
        // Parsed through its response type rather than through onParse; blockingGet waits for the
        // parsed answer, whose return code must be 0 before the parameters are read again.
        assertEquals(0, ((ResponseBase<?>) subscribe.getResponseType().parse(source(send(subscribe)), Headers.of()).blockingGet()).getReturnCode());
        Got<MailBankParameters> after = new Got<>();
        call(new MailBankParametersService(path, true, after));
        assertEquals(true, after.value.isUserHasSubscribed());
    }

    @Test
    public void attachmentComesBackAsAFile() throws Exception {
        Attachment pdf = new Attachment();
        pdf.setFilename("releve.pdf");
        pdf.setContentType("application/pdf");
        pdf.setBytes("%PDF-1.4 releve".getBytes(StandardCharsets.ISO_8859_1));
        Got<Integer> inserted = new Got<>();
        // A new mail (first id 0) carrying the PDF; the inserted id it returns is then used as the
        // conversation id in the sent folder.
        call(new SendMailRequest(path, 0, 900, "Justificatif", "Ci-joint mon releve.", new ArrayList<>(List.of(pdf)), inserted, null));

        Got<MailPage> page = new Got<>();
        call(new MailConversationService(path, ItemSpec.FolderType.SENT, inserted.value, null, 20, page));
        Attachment sent = page.value.getMails().get(0).getAttachementsList().get(0);
        assertEquals("releve.pdf", sent.getFilename());

        // Uses post rather than call because the answer is the file's bytes, not a document for
        // onParse: the headers must allow a preview and the body must equal the bytes that were
        // sent.
        MailAttachmentDownloadService download = new MailAttachmentDownloadService(path, sent, null);
        try (Response r = post(download)) {
            assertTrue(DownloadUtils.Companion.canPreview(r.headers()));
            assertEquals("%PDF-1.4 releve", r.body().string());
        }
    }

    @Test
    public void tappingAMailRowReachesTheListsHandler() {
        // The assertion at the end requires the bind context to have received exactly this object,
        // once.
        AdvisorMail mail = new Mail();
        List<Object> tapped = new ArrayList<>();
        PagingAdapter adapter = new PagingAdapter(new BindContext() {
            @Override public ListItemView createView(int viewType) {
                return new ListItemView(RuntimeEnvironment.getApplication()) {
                    @Override public void bindData(Object data, PagingItem item) {}
                };
            }
            @Override public void onBind(Object payload, ItemViewHolder holder, PagingItem item) { tapped.add(payload); }
        });
        // A single row wrapping the mail; the view holder for position 0 is then created and bound
        // by hand, the way a RecyclerView would do it.
        adapter.setItems(new ArrayList<>(List.of(new PagingItem(-5501, mail, true))), true);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // The FrameLayout only serves as the parent for creating the view; no RecyclerView takes
        // part.
        ItemViewHolder holder = (ItemViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // The click on the holder's item view must reach onBind with the mail as payload; the
        // expected list has one entry, so a second delivery would fail the test.
        holder.getItem().performClick();
        assertEquals(List.of(mail), tapped);
    }

    private MailConfig folders() throws Exception {
        Got<MailConfig> config = new Got<>();
        call(new GetFoldersRequest(path, config));
        return config.value;
    }

    /**
     * The order matters: the body is fetched first, publishHandler is set to the main looper so
     * callbacks are posted there, onParse must return true, and idling the looper runs the posted
     * callback so Got.value is set before call returns.
     */
    private void call(WebService ws) throws Exception {
        byte[] body = send(ws);
        ws.publishHandler = new Handler(Looper.getMainLooper());
        assertTrue(ws.onParse(source(body)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the whole body into memory so the response can be closed before any parsing starts.
     */
    private byte[] send(WebService ws) throws Exception {
        try (Response r = post(ws)) {
            return r.body().bytes();
        }
    }

    private Response post(WebService ws) throws Exception {
        // Lets the request add its media type parameter before its URL and body are read; the
        // request's relative url is appended to the server's base URL.
        ws.addMediaTypeParameter();
        return http.newCall(new Request.Builder().url(server.baseUrl() + ws.url).header("Cookie", cookie)
                .method(ws.getHttpMethod().name(), ws.buildBody()).build()).execute();
    }

    private static InputSource source(byte[] body) {
        return new InputSource(new ByteArrayInputStream(body));
    }

    private static List<String> messages(List<? extends AdvisorMail> mails) {
        List<String> out = new ArrayList<>();
        for (AdvisorMail m : mails) out.add(m.getMessage());
        return out;
    }

    private static List<String> subjects(List<? extends AdvisorMail> mails) {
        List<String> out = new ArrayList<>();
        for (AdvisorMail m : mails) out.add(m.getSubject());
        return out;
    }

    /**
     * One class implements every listener the requests here take. Each callback stores its
     * argument in value through an unchecked cast, so a wrong type shows only when a test reads
     * value. onError also stores the WebServiceException, so a failed request makes the next typed
     * read of value throw ClassCastException.
     */
    private static class Got<T> implements MailConfigListener, MessageListListener, MailPageListener, IntListener,
            MessageMoveListener, MailBankParametersListener {
        T value;

        @SuppressWarnings("unchecked")
        void set(Object v) {
            value = (T) v;
        }

        @Override public void onMailConfigLoaded(MailConfig c) { set(c); }
        @Override public void onMessageListLoaded(MessageList l) { set(l); }
        @Override public void onMailPageLoaded(MailPage p) { set(p); }
        @Override public void onIntReceived(int id) { set(id); }
        @Override public void onMessageMoved(ItemSpec.FolderType f) { set(f); }
        @Override public void onMailBankParametersLoaded(MailBankParameters p) { set(p); }
        @Override public void onError(WebServiceException e, WebService ws) { set(e); }
        /**
         * Start and finish notifications carry nothing the tests keep.
         */
        @Override public void onServiceFinished(WebService ws) {}
        @Override public void onServiceStarted(WebService ws) {}
    }
}
