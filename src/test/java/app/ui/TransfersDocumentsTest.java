/*
 * Runs a local BankServer for each test, posts form requests to it over HttpURLConnection, and
 * feeds the answer bodies to the app's XML and JSON parsers. It also checks the app's intent
 * builders and views under Robolectric. The post helper carries the session: it keeps the cookie
 * from Set-Cookie and the headers of the last answer in fields. Each test that reads account data
 * must therefore call login before its other posts. The xml and json helpers parse synchronously,
 * so each assertion sees a finished result.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Headers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Express transfer by SMS (job G1), participants (job G2), partner payment state and tutorial (job G3), other apps'
 * store pages (job G5), RIB/IBAN detail and sending by mail (job H1), e-documents (job H2), PDF (job H3) and image
 * preview (job H4): the stand-in server's answers read by the app's own parsers, and the app's intent builders, under
 * Robolectric with a plain Application (see ServerParsersTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransfersDocumentsTest {

    /**
     * A new server for each test, so the sessions of one test, and expireSessions, never reach
     * another.
     */
    private BankServer server;
    /**
     * Holds only the name=value part of the last Set-Cookie. It is null until the server sets one,
     * then post sends it on every later request of the same test.
     */
    private String cookie;
    /**
     * Headers of the most recent post, kept for the preview checks, which look at headers and not
     * at bodies.
     */
    private Headers lastHeaders;

    @Before
    public void startServer() throws Exception {
        server = new BankServer(0).start();
    }

    @After
    public void stopServer() {
        // JUnit runs this after a failing test too, so a failed assertion still stops the server.
        server.stop();
    }

    @Test
    public void expressTransferBySmsOpensTheMessagingAppWithTheText() {
        assertTrue(IntentHelper.sendSms(app(), "Virement de 20 EUR"));
        // getNextStartedActivity removes the intent it returns, so each call reads the next launch
        // in order.
        Intent sms = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The recipient stays empty ("sms:") and the text travels only in the "sms_body" extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals("Virement de 20 EUR", sms.getStringExtra("sms_body"));
    }

    @Test
    public void participantWithTheSameNumberInAnotherFormatIsTheSameContact() throws Exception {
        ContactsReader reader = new ContactsReader();
        // The same line written with +33 and with a leading 0 must match, while different
        // subscriber digits must not.
        assertTrue(reader.isSameContact(contact("+33 6 12 34 56 78"), contact("06 12 34 56 78")));
        assertFalse(reader.isSameContact(contact("+33 6 12 34 56 78"), contact("06 98 76 54 32")));
    }

    @Test
    public void contactListTextTakesATextAppearance() {
        StyledTextView name = new StyledTextView(app(), null);
        name.setTextAppearance(android.R.style.TextAppearance_Large);
        // getTextSize is in pixels, so the expected 22 is scaled by scaledDensity: at a
        // scaledDensity of 2.0 this is 44 px, within 0.01.
        assertEquals(22f * app().getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01f);
    }

    @Test
    public void partnerPaymentStateAndTutorialPages() throws Exception {
        login();
        assertFalse(json(PaylibState.class, post("ws/customers", "")).getHasPaylib());
        List<String> titles = new ArrayList<>();
        // Titles are gathered in the order the answer lists them, so the assertion checks their
        // order as well as their values.
        for (CanvasFactory.TutorialPage.PageData page : json(TutorialPagesResponse.class, post("ws/tutorial-pages", "")).getPages()) {
            titles.add(page.getTitle());
        }
        assertEquals(List.of("Payer avec votre mobile", "Envoyer de l'argent"), titles);
    }

    @Test
    public void otherAppOpensItsStorePage() {
        assertTrue(IntentHelper.openStore(app(), "mobi.inthepocket.bcmc.bancontact", true));
        assertEquals("market://details?id=mobi.inthepocket.bcmc.bancontact", Shadows.shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(IntentHelper.openStore(app(), "mobi.inthepocket.bcmc.bancontact", false));
        assertEquals("appmarket://details?id=mobi.inthepocket.bcmc.bancontact", Shadows.shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void ribDetailThenSentByMail() throws Exception {
        login();
        // xml=1 asks this path for an XML answer that BankDetailParser can read. The same path
        // also serves the previewable answer checked further down.
        BankAccountInfo rib = xml(new BankDetailParser(), post("ws/rib/detail", "webid=A1&xml=1")).getObjects();
        assertEquals("FR7610278060000001234567801", rib.getRibIbanContainer().getRawValue());
        assertEquals("CMCIFR2A", rib.getBic());
        StringResultHolder sent = xml(new TransactionResultParser(), post("ws/rib/send", "webid=A1&email=marie@example.fr&optmsg=Mon+RIB"));
        // A return code of 0 goes with the success message. The error test below gets 10 and 1
        // from the same fields.
        assertEquals(0, sent.getReturnCode());
        assertEquals("Votre RIB a ete envoye a marie@example.fr.", sent.getReturnMessage());
    }

    @Test
    public void ribMailAttachmentRowTakesItsColorAtTheGivenAlpha() {
        // The first argument becomes the alpha byte and the RGB bytes are kept: 38 is 0x26, so
        // 0xFF112233 becomes 0x26112233.
        assertEquals(0x26112233, ColorUtils2.Helper.swapped(38, 0xFF112233));
    }

    @Test
    public void documentsFromHolderToFolderToFilesPage() throws Exception {
        login();
        // The holder's number "T1" is the numtie value that every later documents request sends.
        DocumentUser holder = xml(new ThirdPartyListParser(), post("ws/documents/holders", "")).getObjects().get(0);
        assertEquals("T1", holder.getNumber());
        // The init answer carries the folders, a first page of files and the idContext that the
        // folders request sends as idctx.
        FolderModel first = xml(new InitializationParser(), post("ws/documents/init", "numtie=T1&nbelemmaxbypage=10")).getObjects().getIniResponse();
        assertEquals(List.of("F1", "F2"), List.of(first.getFoldersList().get(0).getReference(), first.getFoldersList().get(1).getReference()));
        assertEquals(4, first.getFilesList().size());
        FolderState folders = xml(new FoldersListParser(), post("ws/documents/folders", "numtie=T1&typdos=DOC&idctx=" + first.getIdContext())).getObjects();
        assertEquals("Contrats", folders.getFoldersList().get(1).getName());
        // With nbelemmaxbypage=2 the page holds at most two files, whatever the folder holds in
        // all.
        FilesListData page = xml(new FilesListParser(), post("ws/documents/files", "refdos=F1&numtie=T1&nbelemmaxbypage=2&currentpage=1")).getObjects();
        assertEquals(2, page.getFilesList().size());
        assertEquals("Releve novembre 2026", page.getFilesList().get(0).getFileLabel());
    }

    @Test
    public void documentPdfComesBase64() throws Exception {
        login();
        PdfFileData file = xml(new DocumentFileParser(), post("ws/documents/file", "refdos=F1&rfl=D1")).getObjects();
        // The flag 0 is Base64.DEFAULT. ISO_8859_1 maps each byte to one char, so binary PDF bytes
        // cannot upset the "%PDF" prefix check.
        String start = new String(android.util.Base64.decode(file.getBase64PdfFile(), 0), StandardCharsets.ISO_8859_1);
        assertTrue(start.startsWith("%PDF"));
    }

    @Test
    public void ribPdfIsPreviewedButAnXmlAnswerIsNot() throws Exception {
        login();
        // The body is discarded; only lastHeaders, kept by post, is checked.
        post("ws/rib/detail", "webid=A1&nb=1");
        assertTrue(DownloadUtils.canPreview(lastHeaders));
        post("ws/rib/detail", "webid=A1&xml=1");
        assertFalse(DownloadUtils.canPreview(lastHeaders));
    }

    @Test
    public void unknownAccountAndExpiredSessionComeBackAsErrorCodes() throws Exception {
        login();
        // An unknown account comes back as a parsed answer with code 10 and a message, not as a
        // thrown error.
        DetailsResponse unknown = xml(new BankDetailParser(), post("ws/rib/detail", "webid=ZZ&xml=1"));
        assertEquals(10, unknown.getReturnCode());
        assertEquals("Compte inconnu.", unknown.getReturnMessage());
        // After this call the cookie still sent by post no longer opens a session, and the holders
        // answer carries code 1.
        server.expireSessions();
        assertEquals(1, xml(new ThirdPartyListParser(), post("ws/documents/holders", "")).getReturnCode());
    }

    @Test
    public void documentsOfAYearAndTheLastPage() throws Exception {
        login();
        // The first value of the first criterion, "2026", is sent below as searchval1.
        SearchCriterion year = xml(new CriteriaDocumentParser(), post("ws/documents/criteria", "refdos=F1&numtie=T1")).getObjects().get(0);
        assertEquals("2026", year.getValuesList().get(0).getValue());
        String search = "refdos=F1&numtie=T1&searchval1=2026&nbelemmaxbypage=2&currentpage=";
        // Two per page: page 1 reports a continuation and page 2 reports none.
        assertTrue(xml(new FilesListParser(), post("ws/documents/files", search + "1")).getObjects().haveContinuation());
        FilesListData last = xml(new FilesListParser(), post("ws/documents/files", search + "2")).getObjects();
        assertFalse(last.haveContinuation());
        assertEquals("Releve aout 2026", last.getFilesList().get(1).getFileLabel());
    }

    @Test
    public void imagePreviewTitledWithTheFileName() {
        Intent intent = new Intent(app(), ImagePreviewActivity.class)
                .putExtra("IMAGE_URI_EXTRA", Uri.parse("file:///data/scans/cheque.png"));
        // Driving create, start and resume lets the activity set up its toolbar before
        // findViewById looks it up.
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, intent).create().start().resume().get();
        androidx.appcompat.widget.Toolbar toolbar = screen.findViewById(com.cm_prod.bad.R.id.toolbar);
        assertEquals("cheque.png", toolbar.getTitle().toString());
    }

    private static Application app() {
        // This is the plain Application named in @Config, not the app's own application class.
        return ApplicationProvider.getApplicationContext();
    }

    private static PhoneContact contact(String number) throws Exception {
        PhoneNumber phone = new PhoneNumber(number, "FR");
        // The same PhoneNumber is passed both in the list and as the separate phone argument.
        return new PhoneContact("Paul", new ArrayList<>(List.of(phone)), false, null, phone, null);
    }

    private void login() throws Exception {
        // The answer body is ignored; what matters is the Set-Cookie that post keeps for the rest
        // of the test.
        post("ws/login", "_cm_user=12345678&_cm_pwd=azerty12");
    }

    private byte[] post(String path, String form) throws Exception {
        // The path is appended to baseUrl as it is, so callers pass it without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        // Closing the stream completes the body. The header and response reads below then wait for
        // the answer.
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        Headers.Builder headers = new Headers.Builder();
        for (java.util.Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key. It is skipped because
            // okhttp's Headers.Builder rejects a null name.
            if (h.getKey() != null) for (String v : h.getValue()) headers.add(h.getKey(), v);
        }
        lastHeaders = headers.build();
        String set = c.getHeaderField("Set-Cookie");
        // Attributes after the first ';' are dropped. An answer without Set-Cookie leaves the
        // earlier cookie in place.
        if (set != null) cookie = set.split(";")[0];
        // For a status of 400 or more, getInputStream throws, so the error stream is read instead
        // and error bodies still reach the parsers.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    static <T extends ResponseBase<?>> T xml(XmlResponseHandler<T> parser, byte[] body) {
        // The parsers get empty headers. blockingGet waits for the single result and rethrows a
        // parse failure in the test.
        return parser.parse(new InputSource(new ByteArrayInputStream(body)), Headers.of()).blockingGet();
    }

    static <T extends ApiResponse> T json(Class<T> type, byte[] body) {
        // Works like xml, but the result type is chosen by the class given to TypedResponseParser.
        return new TypedResponseParser<>(type).parse(new InputSource(new ByteArrayInputStream(body)), Headers.of()).blockingGet();
    }
}
