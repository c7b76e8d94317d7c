/*
 * Checks account, card, loan and operation answers by sending real HTTP requests to a local
 * BankServer and reading each body with the app's own parsers. A new server starts and a new
 * session cookie is fetched before each test. Tests send form posts through post() or request
 * objects through send(). Both go through parse(), which adds the cookie, runs the call over the
 * shared OkHttp client and blocks on the parser's Single. Failure cases check the answer's return
 * code instead of expecting an exception.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;

import android.content.Context;
import com.cm_prod.bad.R;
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
 * Account details and transactions, read from the stand-in server by the app's own request classes and
 * parsers under Robolectric with a plain Application (the app's own one stops at its start, see the README):
 * the account screen chosen for an account (job F1), card payments and detail lines of operations (jobs F2,
 * F3), search filters (job F4), operations to file or check (job F5), characteristics and card details
 * (job F7), loans (job F8), deferred-debit card statements (job F9), account selection (job F10), the account screen's tabs (job F1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountDetailsTest {

    private final OkHttpClient http = new OkHttpClient();
    private final Context context = RuntimeEnvironment.getApplication();
    private BankServer server;
    private String cookie;

    @Before
    public void login() throws Exception {
        // Each test gets its own server, so a state change made by one test (such as the selection
        // update) does not carry into the next.
        server = new BankServer(0).start();
        // parse() adds this cookie as a header on every request, so all helpers rely on login()
        // having run first.
        cookie = MailboxTest.sessionCookie(http, server, "12345678", "azerty12");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void accountOpensItsDetailScreen() throws Exception {
        AccountsResponse accounts = post(new AccountsParser(), "ws/accounts", "categorize", "1");
        Account current = (Account) accounts.getObjects().get(0);
        assertEquals(AccountDetailsActivity.class.getName(),
                BaseAccountActivity.Companion.createIntent(context, current).getComponent().getClassName());
        // The same account opens a different screen once its app code changes, so createIntent
        // chooses the activity from the account's code.
        current.setAppCode(13);
        assertEquals(AccountDetailActivity.class.getName(),
                BaseAccountActivity.Companion.createIntent(context, current).getComponent().getClassName());
    }

    @Test
    public void operationLinesCarryTheirCardAndDetail() throws Exception {
        // With a limit of 2, only the first two operations of page 1 come back: the card payment
        // linked to contract C1, then an operation with no contract.
        List<? extends DetailList> ops = operations("webid", "A1", "paging", "1", "limit", "2");
        assertEquals(List.of("CARTE 14/12 SUPERMARCHE NICE"), ops.get(0).getLabels());
        assertEquals(new Money(-54.20, "EUR"), ops.get(0).getAmount());
        assertEquals("C1", ops.get(0).getContract());
        assertNull(ops.get(1).getContract());
        List<String> detail = new ArrayList<>();
        // Each detail line is flattened to "label=value" so that both the order and the content
        // are checked with one list comparison.
        for (FormField2 line : ops.get(0).getDetails()) detail.add(line.getLibelle() + "=" + line.getValeur());
        assertEquals(List.of("Libelle=CARTE 14/12 SUPERMARCHE NICE", "Date=15/12/2026", "Montant=-54.20 EUR", "Compte=Compte courant"), detail);
        // An unknown account id still parses, giving an answer that carries return code 10 rather
        // than throwing.
        PlaceholderRequest unknown = post(new AccountDetailsHandler(), "ws/operations", "webid", "Z9", "paging", "1");
        assertEquals(10, unknown.getReturnCode());
    }

    @Test
    public void searchByLabelAmountAndDates() throws Exception {
        // A label filter and an amount bound combine, and the label "carte" matches the upper-case
        // "CARTE" entries. In the date query the 02/12 card payment shows that the start day is
        // included.
        assertEquals(List.of("CARTE 14/12 SUPERMARCHE NICE", "CARTE 02/12 STATION SERVICE"),
                labels(operations("webid", "A1", "paging", "1", "label", "carte", "amountMin", "50")));
        assertEquals(List.of("PRLV ASSURANCE HABITATION", "CARTE 02/12 STATION SERVICE", "VIR LIVRET A"),
                labels(operations("webid", "A1", "paging", "1", "dateStart", "2026-12-02", "dateEnd", "2026-12-05")));
        // A search that matches nothing gives an empty list.
        assertEquals(List.of(), operations("webid", "A1", "paging", "1", "label", "introuvable"));
    }

    @Test
    public void operationsToFileAndToCheckPerAccount() throws Exception {
        List<String> counts = new ArrayList<>();
        // Each account becomes "webid:toCheck/toFile:eligible", for example "A1:11/0:true", so one
        // assertion covers all three fields of every account.
        for (BankConnectionInfo a : pfmAccounts()) counts.add(a.getWebid() + ":" + a.getNotPointedOperationsCount() + "/" + a.getNotCategorizedOperationsCount() + ":" + a.getDoPfmEligible());
        assertEquals(List.of("A1:11/0:true", "A2:1/0:true", "A3:0/0:false"), counts);
    }

    @Test
    public void characteristicsOfAnAccountAndOfALoan() throws Exception {
        // The request path is read from a string resource through the test application's context.
        String path = context.getString(2131888410);
        PlanSummary current = (PlanSummary) this.<WebServiceResponse>send(new WebIdOnlyRequest(path, "A1")).getObjects();
        assertEquals(List.of("Titulaire=Mme Marie DUPONT", "Numero de compte=00012345678", "IBAN=FR7610278060000001234567801",
                "Solde=1523.45 EUR", "Decouvert autorise=500.00 EUR"), entries(current));
        PlanSummary loan = (PlanSummary) this.<WebServiceResponse>send(new WebIdOnlyRequest(path, "A3")).getObjects();
        // For the loan account A3, the last entry of the first section is the remaining capital.
        assertEquals("Capital restant du=7420.55 EUR", entries(loan).get(entries(loan).size() - 1));
        assertEquals(10, this.<WebServiceResponse>send(new WebIdOnlyRequest(path, "Z9")).getReturnCode());
    }

    @Test
    public void ribOfAnIbanInItsNationalLayouts() {
        Iban iban = new Iban("FR7610278060000001234567801");
        // The default layout splits the 23 characters after "FR76" into bank 10278, branch 06000,
        // account 00012345678 and key 01. The other two formatters drop the bank code or the
        // suffix, as asserted.
        assertEquals("10278 06000 00012345678 01", iban.format(Iban.Companion.getDefaultFormatter()));
        assertEquals("06000 123456 78", iban.format(Iban.Companion.getNoBankCodeFormatter()));
        assertEquals("000123456 78", iban.format(Iban.Companion.getNoSuffixFormatter()));
    }

    @Test
    public void cardDetailWithItsPayments() throws Exception {
        // The card is chosen by the account webid plus the product reference refprd.
        AccountDetails card = post(new CardDetailParser(), "ws/cards/detail", "webid", "A1", "refprd", "C1").getObjects();
        assertEquals(new Money(1500, "EUR"), card.limit);
        assertEquals(new Money(1523.45, "EUR"), card.balance);
        assertEquals("M DUPONT", card.cardHolderName);
        assertEquals(5, card.transactions.size());
        assertEquals("4970XXXXXXXX1234", card.transactions.get(0).cardNumber);
        // An unknown card reference on a known account gives return code 13.
        assertEquals(13, post(new CardDetailParser(), "ws/cards/detail", "webid", "A1", "refprd", "C9").getReturnCode());
    }

    @Test
    public void loanScheduleOfALoanAccount() throws Exception {
        String path = context.getString(R.string.get_loans_by_account_nature);
        // The request takes the account id and a currency. Only A3 holds a loan, so asking for A1
        // gives return code 10.
        Loan loan = this.<LoanDetailsResponse>send(new DeviceRequest(path, "A3", "EUR")).getObjects();
        assertEquals(new Money(12000, "EUR"), loan.amount);
        assertEquals(new Money(7420.55, "EUR"), loan.caprstAmount);
        assertEquals(31, loan.paymentsLeft);
        assertEquals(Loan.FIXED, loan.rateType);
        assertEquals(new Money(245.67, "EUR"), loan.echeances.get(0).getAmount());
        assertEquals(10, this.<LoanDetailsResponse>send(new DeviceRequest(path, "A1", "EUR")).getReturnCode());
    }

    @Test
    public void deferredCardsOfAMonthAndTheirPayments() throws Exception {
        // The month is sent as year and month digits, "202612" here.
        List<CardAccount> cards = post(new CardListParser(), "ws/cards/month", "webid", "A1", "mois", "202612").getObjects();
        assertEquals(1, cards.size());
        assertEquals(new Money(-231.40, "EUR"), cards.get(0).getAmount());
        List<String> labels = new ArrayList<>();
        // ordre 1 lists the month's four card payments in the order asserted below, while ordre 2
        // gives return code 13.
        for (LocatedItem op : post(new OperationsParser(), "ws/cards/operations", "webid", "A1", "mois", "202612", "ordre", "1").getObjects()) {
            labels.add(op.label);
        }
        assertEquals(List.of("CARTE 14/12 SUPERMARCHE NICE", "CARTE 10/12 BOULANGERIE", "CARTE 07/12 PHARMACIE", "CARTE 02/12 STATION SERVICE"), labels);
        assertEquals(13, post(new OperationsParser(), "ws/cards/operations", "webid", "A1", "mois", "202612", "ordre", "2").getReturnCode());
    }

    @Test
    public void accountLeavesTheSelection() throws Exception {
        // The update answers 0, and the synchronized list afterwards shows A2 deselected next to
        // A3, which was already off. The unknown action DROP is refused with code 12.
        assertEquals(0, post(new PfmAccountsManagerParser(), "ws/accounts/update", "webid", "A2", "action", "UPDATE", "is_selected", "0").getReturnCode());
        List<Boolean> selected = new ArrayList<>();
        for (BankConnectionInfo a : pfmAccounts()) selected.add(a.isSelected());
        assertEquals(List.of(true, false, false), selected);
        assertEquals(12, post(new PfmAccountsManagerParser(), "ws/accounts/update", "webid", "A2", "action", "DROP", "is_selected", "0").getReturnCode());
    }

    @Test
    public void accountTabsFindTheFragmentOfEachPage() {
        List<androidx.fragment.app.Fragment> pages = new ArrayList<>();
        // The page provider reads the pages list when it is called, so pages added after the
        // adapter is built are still found.
        TabPagerAdapter adapter = new TabPagerAdapter(null, new TabPagerAdapter.PageProvider() {
            @Override public androidx.fragment.app.Fragment createFragment(int position) { return pages.get(position); }
            @Override public int getPageCount() { return pages.size(); }
            @Override public String getTitle(int position) { return null; }
        });
        for (int i = 0; i < 8; i++) pages.add(new androidx.fragment.app.Fragment());
        // Each page is first created through getItem. getFragmentAt must then return that same
        // instance for all eight positions.
        for (int i = 0; i < 8; i++) adapter.getItem(i);
        for (int i = 0; i < 8; i++) assertSame(pages.get(i), adapter.getFragmentAt(i));
    }

    private List<BankConnectionInfo> pfmAccounts() throws Exception {
        return post(new PfmAccountsParser(), "ws/synchronize").getObjects().getAccountsList();
    }

    private List<? extends DetailList> operations(String... form) throws Exception {
        return post(new AccountDetailsHandler(), "ws/operations", form).getObjects().getOperations();
    }

    private static List<String> labels(List<? extends DetailList> ops) {
        List<String> out = new ArrayList<>();
        for (DetailList op : ops) out.add(op.getLabels().get(0));
        return out;
    }

    private static List<String> entries(PlanSummary summary) {
        List<String> out = new ArrayList<>();
        for (KeyValuePair2 e : summary.getSections().get(0).getEntries()) out.add(e.getKey() + "=" + e.getValue());
        return out;
    }

    @SuppressWarnings("unchecked")
    private <T> T send(WebService ws) throws Exception {
        // The media parameter is added before buildBody runs.
        ws.addMediaTypeParameter();
        // The URL is the server's base URL plus the request's own path, sent with the HTTP method
        // the request declares.
        return (T) parse(ws.getResponseType(), new Request.Builder().url(server.baseUrl() + ws.url)
                .method(ws.getHttpMethod().name(), ws.buildBody()));
    }

    @SuppressWarnings("unchecked")
    private <T extends Payload> T post(Parser<T> parser, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The form is given as alternating name and value. With an odd count the last name has no
        // value and the array access throws.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return (T) parse(parser, new Request.Builder().url(server.baseUrl() + path).post(body.build()));
    }

    private Object parse(Parser<?> parser, Request.Builder request) throws Exception {
        // The response is closed by try-with-resources once its body has been read fully into
        // memory.
        try (Response r = http.newCall(request.header("Cookie", cookie).build()).execute()) {
            // blockingGet waits for the parser's result, so a parse error is thrown here and fails
            // the test.
            return parser.parse(new InputSource(new ByteArrayInputStream(r.body().bytes())), r.headers()).blockingGet();
        }
    }
}
