package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.BankServer;

/**
 * Transfers, RIB/IBAN, documents and PDF from where the app reaches them, under the app's own Application, logged
 * in through the app's login request, with the stand-in server answering: the express transfer by SMS from
 * express_transfer:// (job G1), payment data saved and handed on by save_data:// and load_data:// (job G4), the
 * RIB list, an account's RIB, shared through the mail form and sent (job H1), the documents from documents:// (job H2) and a document
 * opened in the PDF viewer (job H3). A tall screen, so the lists lay out their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MoneyScreensTest {

    private BankServer server;

    @Before
    public void startServerAndLogin() throws Exception {
        server = new BankServer(8089).start();
        AtomicReference<Object> answer = new AtomicReference<>();
        new CredentialRepository().loginStream("12345678", "azerty12", null, false, null).getStream()
                .subscribe(r -> { if (!(r instanceof EmptyResult)) answer.set(r); }, answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof SuccessResult);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void ribListThenAnAccountsRibSentByMail() throws Exception {
        AtomicReference<Intent> mailForm = new AtomicReference<>();
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("rib://", null))) {
            screen.onActivity(activity -> {
                waitFor(() -> texts(activity).contains("FR7610278060000001234567801"));
                assertTrue(texts(activity).containsAll(List.of("Comptes courants", "Compte courant", "Epargne")));
                RecyclerView list = activity.findViewById(com.cm_prod.bad.R.id.recycler_view);
                list.findViewHolderForAdapterPosition(1).itemView.performClick();
                waitFor(() -> texts(activity).containsAll(List.of("CMCIFR2A", "FR7610278060000001234567801", "Compte courant")));
                View share = find(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(activity.getString(com.cm_prod.bad.R.string.common_share)));
                ((View) share.getParent()).findViewById(com.cm_prod.bad.R.id.button).performClick();
                ShadowLooper.idleMainLooper();
                mailForm.set(Shadows.shadowOf(activity).getNextStartedActivity());
            });
        }
        try (ActivityScenario<Activity> form = ActivityScenario.launch(mailForm.get())) {
            form.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                ((TextView) activity.findViewById(com.cm_prod.bad.R.id.lisa_form_item_input)).setText("paul@example.fr");
                find(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(activity.getString(com.cm_prod.bad.R.string.rib_iban_mail_send))).performClick();
                waitFor(() -> activity.getString(com.cm_prod.bad.R.string.rib_iban_mail_sent).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
                assertTrue(activity.isFinishing());
            });
        }
    }

    @Test
    public void documentOpensInThePdfViewer() throws Exception {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("documents://", null))) {
            screen.onActivity(activity -> {
                waitFor(() -> texts(activity).contains("Releve novembre 2026"));
                assertTrue(texts(activity).containsAll(List.of("Releves de compte", "Mme Marie Dupont", "Releve octobre 2026")));
                RecyclerView list = activity.findViewById(com.cm_prod.bad.R.id.recycler_view);
                list.findViewHolderForAdapterPosition(1).itemView.performClick();
                AtomicReference<Intent> viewer = new AtomicReference<>();
                waitFor(() -> viewer.updateAndGet(seen -> seen != null ? seen : Shadows.shadowOf(activity).getNextStartedActivity()) != null);
                assertEquals(Intent.ACTION_VIEW, viewer.get().getAction());
                assertEquals("application/pdf", viewer.get().getType());
            });
        }
    }

    @Test
    public void expressTransferSmsCarriesTheAccountsIban() throws Exception {
        AtomicReference<Object> accounts = new AtomicReference<>();
        new AccountsProvider().accountsStreamRequest().getStream().subscribe(r -> { if (!(r instanceof EmptyResult)) accounts.set(r); });
        waitFor(() -> accounts.get() != null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("express_transfer://", null))) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                ((TextView) activity.findViewById(com.cm_prod.bad.R.id.lisa_form_item_input)).setText("20");
                ((SwitchRowView) activity.findViewById(com.cm_prod.bad.R.id.checkbox)).setChecked(true);
                find(activity, v -> v.getId() == com.cm_prod.bad.R.id.lisa_button).performClick();
                waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);
                TextView message = dialog(activity).getView().findViewById(com.cm_prod.bad.R.id.message);
                assertTrue(message.getText().toString(), message.getText().toString().startsWith("Virement de 20 EUR"));
                assertTrue(message.getText().toString(), message.getText().toString().endsWith("IBAN FR7610278060000001234567801, BIC CMCIFR2A"));
                dialog(activity).getView().findViewById(com.cm_prod.bad.R.id.validate).performClick();
                ShadowLooper.idleMainLooper();
                Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
                assertEquals("sms:", sms.getDataString());
                assertEquals(message.getText().toString(), sms.getStringExtra("sms_body"));
            });
        }
    }

    @Test
    public void expressTransferWithoutAmountIsRefusedAndWithoutTheRibSendsTheAmountOnly() throws Exception {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("express_transfer://", null))) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                View validate = find(activity, v -> v.getId() == com.cm_prod.bad.R.id.lisa_button);
                validate.performClick();
                waitFor(() -> dialog(activity) != null);
                assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
                ((TextView) activity.findViewById(com.cm_prod.bad.R.id.lisa_form_item_input)).setText("15");
                validate.performClick();
                ShadowLooper.idleMainLooper();
                assertEquals("Virement de 15 EUR sur le compte ", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
            });
        }
    }

    @Test
    public void paymentDataSavedThenHandedToTheNextPage() {
        HashMap<String, Object> save = new HashMap<>();
        save.put("cardToken", "TK-42");
        save.put("redirectUrl", "spid/page/menu");
        Intent saved = link("save_data://", save);
        assertEquals(LoadingActivity.class.getName(), saved.getComponent().getClassName());
        HashMap<String, Object> load = new HashMap<>();
        load.put("parameters", "cardToken");
        load.put("redirectUrl", "spid/page/menu");
        Intent next = link("load_data://", load);
        Link page = (Link) next.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE")
                .getSerializable("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA");
        assertEquals("spid/page/menu", page.getUrl());
        assertEquals("TK-42", page.getParameters().get("cardToken"));
    }

    private static MessageDialog dialog(Activity activity) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialog) return (MessageDialog) f;
        }
        return null;
    }

    private static Intent link(String url, HashMap<String, Object> parameters) {
        Link link = new Link(url, Link.LinkType.NATIVE);
        link.setParameters(parameters);
        return LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), link, null);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("the screen did not show the answer in 5 s", done.getAsBoolean());
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> {
            if (v instanceof TextView && v.isShown()) texts.add(((TextView) v).getText().toString());
            return false;
        });
        return texts;
    }

    private static View find(Activity activity, Predicate<View> match) {
        View found = collect(activity.getWindow().getDecorView(), match);
        assertNotNull(found);
        return found;
    }

    private static View collect(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
