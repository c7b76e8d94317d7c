/*
 * Each test gets its own bank server, built with port 0 so every URL is taken from
 * server.baseUrl(), and a session cookie from a login made in start(); start() must run before any
 * helper, since all of them read both fields. The XML tests post a form with post(), then hand the
 * bytes to an app parser through parse(). The chat tests go through the Retrofit client that
 * chat() builds on the same server under "chat/". The helpers send the cookie on every call.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cm_prod.bad.R;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.BankServer;

/**
 * Chat with the assistant (job K1), its consent (K2), chat availability (K4); the advisor (L1), the
 * appointments (L3), the FAQ (L4), the call-back's modes and a call-back asked without and with a slot (L5). XML services are posted to the path of the
 * app's string resource and read by the app's own parser; the chat goes through the app's Retrofit
 * interface BankApi and its Gson models, built as ApiClient builds them (ApiClient itself reads its base
 * URL through the Application, which stops at its start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatAdvisorTest {

    private BankServer server;
    /**
     * Session of customer 12345678, sent by hand in post() and postJson() and by an interceptor in
     * chat().
     */
    private String cookie;
    /**
     * Shared by the plain posts; chat() derives its client from this one with newBuilder().
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws Exception {
        server = new BankServer(0).start();
        cookie = MailboxTest.sessionCookie(http, server, "12345678", "azerty12");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void chatConversation() throws Exception {
        BankApi chat = chat();
        // The conversation is opened with a raw JSON post, not through BankApi, and its id is read
        // from the reply's "id" field.
        String id = JsonParser.parseString(new String(postJson("chat/chats/", "{\"platform\":\"IRCC\"}"), StandardCharsets.UTF_8))
                .getAsJsonObject().get("id").getAsString();
        chat.postChatMessage(new TextMessage("Bonjour", MessageType.TEXT, null), id, false).blockingGet();
        List<String> texts = new ArrayList<>();
        for (ChatMessage2 m : chat.getChatMessages(id, 0, 20).blockingGet()) texts.add(m.getText());
        assertEquals(List.of("Bonjour"), texts);

        // Closing the chat must make the server refuse later messages.
        assertEquals(ConversationStatus.CLOSED, chat.updateChatStatus(id, "closed").blockingGet().getStatus());
        // blockingGet rethrows the runtime HttpException as it is, so assertThrows sees the HTTP
        // error itself.
        HttpException refused = assertThrows(HttpException.class,
                () -> chat.postChatMessage(new TextMessage("Encore", MessageType.TEXT, null), id, false).blockingGet());
        assertEquals(409, refused.code());
    }

    @Test
    public void chatAvailabilityFollowsThePlatform() {
        AvailabilityInfo platform = chat().getPlatforms().blockingGet();
        assertEquals("IRCC", platform.getPlatform());
        // The mapper turns a success into the platform's own availability flag.
        assertEquals(platform.getAvailable(), ((SuccessResult) ChatAvailabilityMapper.INSTANCE.invoke(new SuccessResult(platform, null))).getResponse());
        // Any error result maps to false, whatever the platform would say.
        assertEquals(false, ((SuccessResult) ChatAvailabilityMapper.INSTANCE.invoke(new ErrorResult(new Exception(), -1, ""))).getResponse());
    }

    @Test
    public void consentToTheAssistantTerms() {
        BankApi chat = chat();
        UserConsent accepted = new UserConsent("v2", "https://cgu.invalid/v2", true, null);
        chat.postUserConsent(accepted, "IRCC").blockingGet();
        ArrayList<UserConsent> consents = chat.getUserConsents("IRCC").blockingGet();
        assertEquals(1, consents.size());
        // The stored consent matches the posted one by version.
        assertTrue(new SameVersionPredicate(accepted).invoke(consents.get(0)));
        assertTrue(consents.get(0).getHasAccepted());
    }

    @Test
    public void advisorOfTheCustomer() throws Exception {
        // The advisor service is posted to the path held in the app's string resource, with an
        // empty form.
        WebCallbackState advisor = parse(new AdvisorParser(), post(R.string.simple_config_request_path, ""));
        assertEquals(0, advisor.getReturnCode());
        assertEquals("M Paul Martin", advisor.getBranchContact().getDisplayName());
        assertEquals("0493000000", advisor.getBranchContact().getPhoneNumber());
    }

    @Test
    public void appointments() throws Exception {
        RdvInfosResponse rdv = parse(new RdvListParser(), post(R.string.default_request_string, "_wsversion=1"));
        assertEquals(1, rdv.getObjects().getRdvList().size());
        assertEquals("Agence Nice Massena", rdv.getObjects().getRdvList().get(0).getPlaceName());
        assertEquals("Bilan", rdv.getObjects().getGrounds().get(0).getLabel());
        // A literal body, without the server, checks that the parser reads NB_RDV from inside
        // InfosRDV, here 2.
        RdvInfosResponse wrapped = parse(new RdvListParser(),
                "<root><code_retour>0</code_retour><InfosRDV><NB_RDV>2</NB_RDV></InfosRDV></root>".getBytes());
        assertEquals(2, wrapped.getObjects().getNbRDV());
    }

    @Test
    public void faq() throws Exception {
        QuestionList faq = parse(new TypedResponseParser<>(QuestionList.class), post(R.string.document_list_request_path, ""));
        List<String> titles = new ArrayList<>();
        for (TitledLink q : faq.getQuestions()) titles.add(q.getTitle());
        assertEquals(List.of("Comment faire opposition sur ma carte ?", "Comment modifier mon mot de passe ?",
                "Comment contacter mon conseiller ?"), titles);
    }

    @Test
    public void callbackRequest() throws Exception {
        // Asks for the call-back modes, with opening hours over the next 6 days.
        WebCallbackResponse props = parse(new WebCallbackParser(), post(R.string.web_callback_prop_service_string, "_wsversion=1&nbDaysForOpeningHours=6"));
        assertEquals(true, props.getObjects().getCallbackModesAllowed().isCanPhone());

        // The form carries empty range fields; each request below edits one part of it.
        String slot = "number=0612345678&immediate=0&callRangeStart=&callRangeEnd=&simulationMode=1";
        // Removing the range fields sends "number=0612345678&immediate=0&&simulationMode=1", a
        // deferred call with no slot, which the parser reports as return code 21.
        assertEquals(21, parse(new WebCallbackParser(), post(R.string.CallbackRequestTo, slot.replace("callRangeStart=&callRangeEnd=", ""))).getReturnCode());
        // With immediate=1 and the empty range kept, the call-back needs no slot and returns 0.
        assertEquals(0, parse(new WebCallbackParser(), post(R.string.CallbackRequestTo, slot.replace("immediate=0", "immediate=1"))).getReturnCode());
    }

    private byte[] post(int path, String form) throws Exception {
        // The path comes from the app's resources through Robolectric's application, so the test
        // follows whatever the app posts to.
        String url = server.baseUrl() + RuntimeEnvironment.getApplication().getString(path);
        try (Response r = http.newCall(new Request.Builder().url(url).header("Cookie", cookie)
                .post(okhttp3.RequestBody.create(form, okhttp3.MediaType.get("application/x-www-form-urlencoded"))).build()).execute()) {
            // Reading the bytes inside the try lets the response close before parsing.
            return r.body().bytes();
        }
    }

    private byte[] postJson(String path, String json) throws Exception {
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + path).header("Cookie", cookie)
                .post(okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))).build()).execute()) {
            return r.body().bytes();
        }
    }

    private static <T extends Payload> T parse(Parser<T> parser, byte[] body) {
        // Parsers answer with an Rx single; blockingGet makes the result synchronous, and empty
        // headers are passed because these bodies carry none.
        return parser.parse(new InputSource(new ByteArrayInputStream(body)), Headers.of()).blockingGet();
    }

    private BankApi chat() {
        GsonBuilder gson = new GsonBuilder();
        // Copies the app's own Gson adapters, then adds the date deserializer, so the models
        // decode as in the app.
        for (Map.Entry<Type, Object> e : GsonProvider.INSTANCE.getTypeAdapters().entrySet()) gson.registerTypeAdapter(e.getKey(), e.getValue());
        gson.registerTypeAdapter(DateValue.class, new ApiClient.DateDeserializer());
        // Adds the session cookie to every Retrofit request.
        OkHttpClient client = http.newBuilder().addInterceptor(c -> c.proceed(c.request().newBuilder().header("Cookie", cookie).build())).build();
        // The RxJava2 adapter lets BankApi methods return the singles that the tests block on.
        return new Retrofit.Builder().baseUrl(server.baseUrl() + "chat/").client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson.create())).build().create(BankApi.class);
    }
}
