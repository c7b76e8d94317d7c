package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The secure mailbox from its screens, under the app's own Application, logged in through the app's
 * login request: msgs:// opens the mailbox on the inbox, with its unread count and its conversations,
 * and a tap on a conversation opens it (J1), which shows its mails (J2); newmsgs:// opens the compose screen with the link's
 * message and the profile's subjects to pick from, and sending it puts the mail in the sent folder (J3); a customer without the
 * secure-mail service who composes is first shown the service's activation offer with its terms, subscribes from it and is given the form (J4).
 * With the mailbox by conversations (the customer's POSTBOX_CONVERSATION, read from the menu), a tap
 * on a mail's attachment downloads it and opens it in a viewer (J5).
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    @Test
    public void messagingLinkShowsTheInbox() {
        Intent[] conversation = new Intent[1];
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("msgs://", Link.LinkType.NATIVE), null);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            screen.onActivity(activity -> {
                RecyclerView list = activity.findViewById(R.id.recycler_view);
                ContactScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
                assertTrue(ContactScreens.texts(activity).toString(), ContactScreens.texts(activity).contains("Summary formatter (1)"));
                List<List<String>> rows = ContactScreens.rows(list);
                assertTrue(rows.toString(), rows.get(0).contains("Votre rendez-vous"));
                assertTrue(rows.toString(), rows.get(1).contains("Nouveau releve disponible"));
                assertEquals(rows.toString(), new HashSet<>(rows).size(), rows.size());
                assertEquals(null, blankButton(activity.getWindow().getDecorView()));
                // the conversation's date, beside its sender
                ContactScreens.waitFor(() -> list.getChildCount() > 0 && ContactScreens.onScreen(list.getChildAt(0).findViewById(R.id.amount)));
                ContactScreens.row(list, 0).performClick();
                conversation[0] = shadowOf(activity).getNextStartedActivityForResult().intent;
                assertEquals(FolderActivity.class.getName(), conversation[0].getComponent().getClassName());
            });
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(conversation[0])) {
            screen.onActivity(activity -> {
                RecyclerView mails = activity.findViewById(R.id.recycler_view);
                ContactScreens.waitFor(() -> ContactScreens.rows(mails).toString().contains("18 decembre a 10h"));
                ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, "Votre rendez-vous") && mails.getChildCount() > 1);
                int[] sender = new int[2], message = new int[2];
                mails.getChildAt(1).findViewById(R.id.title).getLocationInWindow(sender);
                mails.getChildAt(1).findViewById(R.id.message).getLocationInWindow(message);
                assertTrue("the mail's sender heads its message", sender[1] < message[1]);
                assertTrue(ContactScreens.onScreen(mails.getChildAt(1).findViewById(R.id.date)) && blankButton(activity.getWindow().getDecorView()) == null);
                ContactScreens.waitFor(() -> !mailbox("get_folders_list").contains("<nb_unread_msg>1</nb_unread_msg>"));
            });
        }
    }

    @Test
    public void attachmentOfAConversationOpensInTheViewer() {
        List<ApiResult> menu = new ArrayList<>();
        new MenuServiceProvider().fetchMenuService(new ThemeAttributeReader(app)).getObservable()
                .filter(r -> !(r instanceof EmptyResult)).subscribe(menu::add);
        ContactScreens.waitFor(() -> !menu.isEmpty() && FeatureFlags.isPostboxConversationEnabled());
        Intent[] conversation = new Intent[1];
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(
                LinkScheme.SchemeRouter.buildIntent(app, new Link("msgs://", Link.LinkType.NATIVE), null))) {
            screen.onActivity(activity -> {
                RecyclerView list = activity.findViewById(R.id.recycler_view);
                ContactScreens.waitFor(() -> ContactScreens.rows(list).toString().contains("Votre rendez-vous"));
                ContactScreens.row(list, 0).performClick();
                conversation[0] = shadowOf(activity).getNextStartedActivityForResult().intent;
            });
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(conversation[0])) {
            screen.onActivity(activity -> {
                RecyclerView mails = activity.findViewById(R.id.recycler_view);
                ContactScreens.waitFor(() -> mails.getAdapter() != null && mails.getAdapter().getItemCount() > 1);
                RecyclerView files = ContactScreens.row(mails, 1).findViewById(R.id.recycler_view);
                View file = ContactScreens.row(files, 0);
                assertTrue(ContactScreens.texts(file).toString(), ContactScreens.texts(file).contains("rendez-vous"));
                // The attachment's cell, which holds its name beside its icon, is drawn on the screen.
                ContactScreens.waitFor(() -> mails.getChildCount() > 1);
                RecyclerView shown = mails.getChildAt(1).findViewById(R.id.recycler_view);
                ContactScreens.waitFor(() -> shown.getChildCount() > 0 && ContactScreens.onScreen(shown.getChildAt(0).findViewById(R.id.holder_cell)));
                file.performClick();
                Intent[] viewer = new Intent[1];
                ContactScreens.waitFor(() -> {
                    Intent next = shadowOf(app).getNextStartedActivity();
                    if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) viewer[0] = next;
                    return viewer[0] != null;
                });
                assertEquals("text/plain", viewer[0].getType());
                assertTrue(viewer[0].getData().toString(), viewer[0].getData().toString().endsWith("/rendez-vous.txt"));
            });
        }
    }

    /** A button drawn on the screen with no word on it, or null. */
    private static View blankButton(View v) {
        if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().length() == 0 && ContactScreens.onScreen(v)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && v.isShown() && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View blank = blankButton(((android.view.ViewGroup) v).getChildAt(i));
            if (blank != null) return blank;
        }
        return null;
    }

    /** The server's answer to a mail request of the logged-in session. */
    private String mailbox(String webservice) {
        String session = WebCookies.INSTANCE.getCookieValue(BaseWebService.getDefaultBaseUrl(), "IdSes");
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(bankServer.server().baseUrl() + "ws/mail").header("Cookie", "IdSes=" + session)
                .post(new FormBody.Builder().add("webservice", webservice).build()).build()).execute()) {
            return answer.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void composeLinkSendsTheMail() throws Exception {
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("newmsgs://?message=bonjour", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            screen.onActivity(activity -> {
                ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("bonjour"));
                android.widget.Spinner subjects = activity.findViewById(R.id.lisa_form_item_input);
                assertTrue(subjects.getCount() > 1);
                String send = activity.getString(2131887403);
                // The subjects, the message and the send button are drawn on the phone's screen.
                ContactScreens.waitFor(() -> ContactScreens.onScreen(subjects) && ContactScreens.onScreen(activity, "bonjour")
                        && ContactScreens.onScreen(activity, send));
                // The picker shows the chosen subject as one row, not a page of blank buttons and fields.
                assertTrue(subjects.getHeight() + "px", subjects.getHeight() < activity.getWindow().getDecorView().getHeight() / 8);
                assertEquals(null, blankButton(activity.getWindow().getDecorView()));
                subjects.setSelection(3);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                ContactScreens.find(activity.getWindow().getDecorView(), send).performClick();
                ContactScreens.waitFor(activity::isFinishing);
            });
        }
        String session = WebCookies.INSTANCE.getCookieValue(BaseWebService.getDefaultBaseUrl(), "IdSes");
        try (Response sent = new OkHttpClient().newCall(new Request.Builder().url(bankServer.server().baseUrl() + "ws/mail").header("Cookie", "IdSes=" + session)
                .post(new FormBody.Builder().add("webservice", "get_conversations").add("folder", "2").build()).build()).execute()) {
            String body = sent.body().string();
            assertTrue(body, body.contains("Carte bancaire") && body.contains("bonjour"));
        }
    }

    @Test
    public void composeOffersTheServiceToACustomerWithoutIt() {
        ContactScreens.login("87654321", "motdepasse");
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("newmsgs://", Link.LinkType.NATIVE), null);
        Intent[] activation = new Intent[1];
        try (ActivityScenario<Activity> compose = ActivityScenario.launch(intent)) {
            compose.onActivity(activity -> ContactScreens.waitFor(() -> {
                ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                if (next != null) activation[0] = next.intent;
                return next != null;
            }));
            assertEquals(ActivationActivity.class.getName(), activation[0].getComponent().getClassName());
            // The offer, its terms and its subscribe button are on the screen: the terms ticked, the customer subscribes.
            try (ActivityScenario<Activity> screen = ActivityScenario.launchActivityForResult(activation[0])) {
                screen.onActivity(activity -> {
                    String terms = "Je reconnais avoir lu et accepté les conditions générales et souscris au service de messagerie.";
                    ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, "Activation du service de messagerie sécurisée")
                            && ContactScreens.onScreen(activity, terms) && ContactScreens.onScreen(activity, "Souscrire"));
                    ((android.widget.CompoundButton) ContactScreens.find(activity.getWindow().getDecorView(), terms)).setChecked(true);
                    ContactScreens.find(activity.getWindow().getDecorView(), "Souscrire").performClick();
                    ContactScreens.waitFor(activity::isFinishing);
                });
                assertEquals(Activity.RESULT_OK, screen.getResult().getResultCode());
            }
            // Back on compose, subscribed: the form to write, its send button on the screen.
            compose.onActivity(activity -> {
                shadowOf(activity).receiveResult(activation[0], Activity.RESULT_OK, null);
                ContactScreens.waitFor(() -> ContactScreens.onScreen(activity, activity.getString(2131887403)));
            });
        }
    }
}
