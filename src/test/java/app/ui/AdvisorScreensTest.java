package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Advisor, contact and help from their screens, under the app's own Application, logged in through the
 * app's login request: ircc:// checks the assistant's terms first, a customer who has not accepted
 * them is shown the terms screen and their page, which they may refuse or accept, and once accepted at the bank the chat, which shows the advisor's answer (K1, K2); the terms
 * shown read-only leave both buttons off once their page has loaded (K2); webcallback:// opens the call-back screen, which offers an immediate call-back
 * once the server's call-back settings are read (L5); phone_numbers:// loads the server's page of phone
 * numbers and shows it (L6). The home screen's advisor card names the advisor; the advisor hub, opened as that card opens it once the
 * user's menu (the features the bank opens) is loaded, shows the advisor, the contact buttons, the FAQ,
 * the appointments entry and the mailbox (L1); its phone button dials the advisor (L2); its appointments
 * entry opens the server's page of the customer's appointments (L3); a FAQ row opens its answer's page
 * (L4); for a customer offered the assistant, the hub's assistant button shows it available once the chat
 * platform answers (K4). test_shunt_svi:// dials the number it carries (K3).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvisorScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    @Test
    public void callbackLinkOffersACallBack() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("webcallback://", Link.LinkType.NATIVE), null);
        assertEquals(CallbackScreen.class.getName(), intent.getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            // The phone number's label, the days of the server's call-back hours and the offer are drawn on the phone's screen.
            screen.onActivity(activity -> ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, "Être rappelé maintenant")
                    && ContactScreens.onScreen(activity, activity.getString(R.string.callback_field_phone_number))
                    && listOnScreen(activity, TimeSlotListFragment.class)));
        }
    }

    @Test
    public void chatLinkPassesTheTermsCheckFirst() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("ircc://", Link.LinkType.NATIVE), null);
        assertEquals(StartupGateActivity.class.getName(), intent.getComponent().getClassName());
        Intent terms = startedBy(intent, null);
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        // The terms read and accepted: the bank has the acceptance, and the link opens the chat from then on.
        Intent chat = startedBy(startedBy(terms, EncodedStringLoader.getDecodedString(R.string.re_common_continue)), EncodedStringLoader.getDecodedString(R.string.re_common_continue), read -> {
            // The terms read screen: the stand-in's page of the terms, with Annuler and Continuer drawn apart, so that they can be refused.
            assertTrue(ContactScreens.onScreen(read, EncodedStringLoader.getDecodedString(R.string.re_common_cancel)));
            assertNull(ContactScreens.unreadable(read.getWindow().getDecorView()));
            String url = shadowOf(LoginScreensTest.webView(read.getWindow().getDecorView())).getLastLoadedUrl();
            try {
                assertTrue(url, new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>Politique de confidentialite</h1>"));
            } catch (java.io.IOException e) {
                throw new AssertionError(url, e);
            }
        });
        assertEquals(TermsConsentActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(TermsConsentActivity.class.getName(), startedBy(intent, null).getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(chat)) {
            screen.onActivity(activity -> ContactScreens.waitFor(() -> new ChatStreamManager().getChatSession(false) != null));
            // The user's message shows once sent with the send button (which has its image), and the advisor's answer while the chat stays open.
            screen.onActivity(activity -> {
                ((android.widget.TextView) activity.findViewById(R.id.ircc_message_input)).setText("Une question");
                android.widget.ImageButton send = activity.findViewById(R.id.button_send_message);
                assertTrue(send.getDrawable() != null && ContactScreens.onScreen(send));
                send.performClick();
                ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, "Une question"));
            });
            bankServer.server().answerChat("12345678", "Bonjour, ici votre conseiller");
            screen.onActivity(activity -> ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("Bonjour, ici votre conseiller")));
            // The user's message reads on its bubble, above the field where it was typed.
            screen.onActivity(activity -> {
                android.widget.TextView mine = (android.widget.TextView) ContactScreens.find(activity.getWindow().getDecorView(), "Une question");
                View bubble = mine;
                while (bubble.getBackground() == null) bubble = (View) bubble.getParent();
                android.graphics.drawable.Drawable bg = bubble.getBackground();
                int color = bg instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) bg).getColor()
                        : ((android.graphics.drawable.GradientDrawable) bg).getColor().getDefaultColor();
                int[] at = new int[2], field = new int[2];
                mine.getLocationInWindow(at);
                activity.findViewById(R.id.ircc_message_input).getLocationInWindow(field);
                assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(mine.getCurrentTextColor(), color) >= 4.5 && at[1] < field[1]);
            });
            screen.onActivity(activity -> assertEquals(1, java.util.Collections.frequency(ContactScreens.texts(activity), "Une question")));
        }
    }

    @Test
    public void readOnlyTermsKeepTheirButtonsOff() {
        try (ActivityScenario<Activity> terms = ActivityScenario.launch(TermsScreenActivity.Companion.createIntent(app))) {
            terms.onActivity(activity -> {
                String go = EncodedStringLoader.getDecodedString(R.string.re_common_continue), no = EncodedStringLoader.getDecodedString(R.string.re_common_cancel);
                ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, go));
                android.webkit.WebView page = LoginScreensTest.webView(activity.getWindow().getDecorView());
                shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
                View root = activity.getWindow().getDecorView();
                assertFalse(ContactScreens.find(root, go).isEnabled() || ContactScreens.find(root, no).isEnabled());
            });
        }
    }

    /** The screen started by this one once shown, after a tap on its button of this text if one is given. */
    private Intent startedBy(Intent screen, String button) {
        return startedBy(screen, button, shown -> { });
    }

    /** As above, once {@code seen} checked the screen showing the button. */
    private Intent startedBy(Intent screen, String button, java.util.function.Consumer<Activity> seen) {
        Intent[] next = new Intent[1];
        try (ActivityScenario<Activity> shown = ActivityScenario.launch(screen)) {
            shown.onActivity(activity -> {
                if (button != null) {
                    ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, button));
                    seen.accept(activity);
                    ContactScreens.find(activity.getWindow().getDecorView(), button).performClick();
                }
                ContactScreens.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                        || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            });
        }
        return next[0];
    }

    @Test
    public void phoneNumbersLinkShowsTheServerPage() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("phone_numbers://", Link.LinkType.NATIVE), null);
        Intent[] page = new Intent[1];
        try (ActivityScenario<Activity> loading = ActivityScenario.launch(intent)) {
            ContactScreens.waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(page[0])) {
            screen.onActivity(activity -> {
                ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("Mon agence : 04 93 00 00 00"));
                assertTrue(ContactScreens.texts(activity).contains("Opposition carte 24h/24 : 09 69 39 99 98"));
            });
        }
    }

    @Test
    public void advisorCardOpensTheHub() {
        try (ActivityScenario<HomeActivity> home = ActivityScenario.launch(HomeActivity.class)) {
            home.onActivity(activity -> {
                // The home's advisor card names the advisor and opens the hub.
                ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("M Paul Martin"));
                ((View) ContactScreens.find(activity.getWindow().getDecorView(), "M Paul Martin").getParent()).performClick();
                assertEquals(TitledFragmentScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            });
        }
        try (ActivityScenario<Activity> hub = hub("Rendez-vous")) {
            hub.onActivity(activity -> {
                List<String> texts = ContactScreens.texts(activity);
                assertTrue(texts.toString(), texts.containsAll(List.of("Mon conseiller", "M Paul Martin", "12 avenue Jean Medecin 06000 Nice", "Questions fréquentes", "Nous contacter", "FAQ",
                        "Appeler", "E-mail", "Besoin d'aide ?", "Prendre rendez-vous", "Votre rendez-vous")));
                // The advisor and the FAQ's questions are drawn on the phone's screen, one under the other.
                ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, "M Paul Martin")
                        && ContactScreens.onScreen(activity, "Comment modifier mon mot de passe ?"));
            });
        }
    }

    @Test
    public void phoneButtonDialsTheAdvisor() {
        try (ActivityScenario<Activity> hub = hub("Rendez-vous")) {
            hub.onActivity(activity -> {
                ((View) ContactScreens.find(activity.getWindow().getDecorView(), "Appeler").getParent()).performClick();
                Intent dial = shadowOf(app).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, dial.getAction());
                assertEquals("tel:0493000000", dial.getDataString());
            });
        }
    }

    @Test
    public void appointmentEntryListsTheAppointments() {
        Intent[] page = new Intent[1];
        try (ActivityScenario<Activity> hub = hub("Rendez-vous")) {
            hub.onActivity(activity -> {
                RecyclerView list = section(activity, AdvisorAppointmentFragment.class);
                assertEquals(List.of(List.of("Prendre rendez-vous"), List.of("Gérer vos RDV")), ContactScreens.rows(list));
                ContactScreens.row(list, 1).findViewById(R.id.button).performClick();
                page[0] = shadowOf(app).getNextStartedActivity();
            });
        }
        try (ActivityScenario<Activity> loading = ActivityScenario.launch(page[0])) {
            ContactScreens.waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(page[0])) {
            screen.onActivity(activity -> ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("18/12/2026 10h00 : Point annuel, Agence Nice Massena")));
        }
    }

    @Test
    public void faqRowOpensTheAnswer() {
        try (ActivityScenario<Activity> hub = hub("Rendez-vous")) {
            hub.onActivity(activity -> {
                RecyclerView list = section(activity, AdvisorFaqFragment.class);
                List<List<String>> rows = ContactScreens.rows(list);
                assertEquals(rows.toString(), List.of("Comment modifier mon mot de passe ?"), rows.get(2));
                ContactScreens.row(list, 2).performClick();
                Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
                assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
                assertTrue(page.getStringExtra("EXTRA_URL"), page.getStringExtra("EXTRA_URL").startsWith("http://127.0.0.1:8089/spid/page/password"));
            });
        }
    }

    @Test
    public void callAdvisorLinkDialsTheNumber() {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("test_shunt_svi://0493000000", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            Intent[] dial = new Intent[1];
            ContactScreens.waitFor(() -> (dial[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals("tel:0493000000", dial[0].getDataString());
        }
    }

    @Test
    public void hubOffersTheAssistantWhenItIsAvailable() {
        ContactScreens.login("87654321", "motdepasse");
        try (ActivityScenario<Activity> hub = hub("Assistant")) {
            hub.onActivity(activity -> {
                View button = (View) ContactScreens.find(activity.getWindow().getDecorView(), "Assistant").getParent();
                assertEquals(View.VISIBLE, button.findViewById(R.id.icon).getVisibility());
            });
        }
    }

    /**
     * Loads the user's menu, which carries the features the bank opens to the user, through the app's
     * menu request, then opens the advisor hub as the home screen's advisor card does, once its
     * contact buttons (the last one given) are shown.
     */
    private ActivityScenario<Activity> hub(String lastButton) {
        List<ApiResult> menu = new ArrayList<>();
        new MenuServiceProvider().fetchMenuService(new ThemeAttributeReader(app)).getObservable()
                .filter(r -> !(r instanceof EmptyResult)).subscribe(menu::add);
        ContactScreens.waitFor(() -> !menu.isEmpty());
        ActivityScenario<Activity> hub = ActivityScenario.launch(new Intent(app, TitledFragmentScreen.class));
        hub.onActivity(activity -> ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains(lastButton)));
        return hub;
    }

    /** Whether the list shown by a nested fragment of that class is drawn on the screen. */
    private static boolean listOnScreen(Activity activity, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (fragment.isInstance(child) && child.getView() != null) return ContactScreens.onScreen(child.getView().findViewById(R.id.recycler_view));
            }
        }
        return false;
    }

    /** The list of the hub's section shown by a fragment of that class. */
    private static RecyclerView section(Activity activity, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (fragment.isInstance(child)) return child.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }
}
