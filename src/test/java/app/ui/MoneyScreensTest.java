/*
 * Drives the app's money screens the way a user reaches them. link() builds the Intent that the
 * app's scheme router makes for a native link, ActivityScenario launches it, and the assertions
 * read the views the activity has drawn. Tests that need the accounts subscribe to the accounts
 * stream first and wait for its first non-empty result. When a screen starts another one,
 * Robolectric only records the Intent: the test takes it from the shadow and launches it in a
 * second scenario. ContactScreens supplies find-by-text, text collection and polling; tap,
 * pickDate and dialog build taps, date picks and dialog lookups on top of these.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.ui.ContactScreens.find;
import static app.ui.ContactScreens.texts;
import static app.ui.ContactScreens.waitFor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * Transfers, RIB/IBAN, documents and PDF from where the app reaches them, under the app's own Application, logged
 * in through the app's login request, with the stand-in server answering: the express transfer by SMS from
 * express_transfer:// (job G1: its headers, field and checkbox labels and Validate button drawn), payment data saved and handed on by save_data:// and load_data:// (job G4), the
 * RIB list once the accounts are loaded (as from the home), an account's RIB, shared through the mail form and sent, and its PDF saved under the file name the server gives (job H1), the documents from documents:// and their search by period, which says when it finds none, a folder's search offering the years of its own files (job H2), and a document
 * opened in the PDF viewer (job H3); the participants' picker from manage_contacts:// listing the phone's contacts with a
 * mobile number, and handing back the one picked on confirm (job G2); the partner payment module from lyfpay://, its tutorial, then the partner app's store page (job
 * G3); the server's page of other applications from other_application://, whose rows open the payment app's store page,
 * the app's own store page (rate_app://) and another app's screen (intent://) (job G5); an image preview (job H4). A tall
 * screen, so the lists lay out their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {

    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    @Test
    public void ribListThenAnAccountsRibSentByMail() throws Exception {
        AtomicReference<Object> accounts = new AtomicReference<>();
        // The accounts are loaded first, as the home screen would load them, before the RIB list
        // opens; EmptyResult items are skipped, so the wait ends only on a real answer.
        new AccountsProvider().accountsStreamRequest().getStream().subscribe(r -> { if (!(r instanceof EmptyResult)) accounts.set(r); });
        waitFor(() -> accounts.get() != null);
        AtomicReference<Intent> mailForm = new AtomicReference<>();
        // The list screen starts the mail form without showing it; the started Intent is kept and
        // launched once this scenario has closed.
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("rib://", null))) {
            screen.onActivity(activity -> {
                // The list fills in asynchronously from the server, so the test polls until the
                // IBAN text appears.
                waitFor(() -> texts(activity).contains("FR7610278060000001234567801"));
                assertTrue(texts(activity).containsAll(List.of("Comptes courants", "Compte courant", "Epargne")));
                // The account's row reads its name and number, then its holder.
                int[] number = new int[2], holder = new int[2];
                find(activity.getWindow().getDecorView(), "FR7610278060000001234567801").getLocationOnScreen(number);
                find(activity.getWindow().getDecorView(), "Mme Marie Dupont").getLocationOnScreen(holder);
                // A smaller y is higher on the screen, so the IBAN must be drawn above the
                // holder's name.
                assertTrue(number[1] < holder[1]);
                RecyclerView list = activity.findViewById(com.cm_prod.bad.R.id.recycler_view);
                // Taps the row at adapter position 1; the detail that follows must show that
                // account's BIC, IBAN and name, and no longer the savings account.
                list.findViewHolderForAdapterPosition(1).itemView.performClick();
                waitFor(() -> texts(activity).containsAll(List.of("CMCIFR2A", "FR7610278060000001234567801", "Compte courant")));
                assertFalse(ContactScreens.onScreen(activity, "Epargne"));
                View share = find(activity.getWindow().getDecorView(), "Partager");
                // Taking the label's parent narrows the lookup to the button that sits next to the
                // 'Partager' label.
                View shareButton = ((View) share.getParent()).findViewById(com.cm_prod.bad.R.id.button);
                // The share button and the IBAN's copy button, which the user taps, are drawn on the screen.
                assertTrue(ContactScreens.onScreen(shareButton) && ContactScreens.onScreen(activity.findViewById(com.cm_prod.bad.R.id.copy_button)));
                shareButton.performClick();
                // Idling the main looper runs the work the click posted, so the mail form's Intent
                // is recorded before the shadow is read.
                ShadowLooper.idleMainLooper();
                mailForm.set(Shadows.shadowOf(activity).getNextStartedActivity());
            });
        }
        try (ActivityScenario<Activity> form = ActivityScenario.launch(mailForm.get())) {
            form.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                // The e-mail field, then the message, then Send, each on the screen.
                View email = activity.findViewById(com.cm_prod.bad.R.id.lisa_form_item_input), message = activity.findViewById(com.cm_prod.bad.R.id.input_ET);
                View send = find(activity.getWindow().getDecorView(), "Envoyer");
                int[] e = new int[2], m = new int[2], s = new int[2];
                email.getLocationOnScreen(e); message.getLocationOnScreen(m); send.getLocationOnScreen(s);
                // Checks the vertical order without overlap: the bottom of each view (top plus
                // height) must be at or above the top of the next one.
                assertTrue(ContactScreens.onScreen(email) && ContactScreens.onScreen(send) && e[1] + email.getHeight() <= m[1] && m[1] + message.getHeight() <= s[1]);
                ((TextView) activity.findViewById(com.cm_prod.bad.R.id.lisa_form_item_input)).setText("paul@example.fr");
                find(activity.getWindow().getDecorView(), activity.getString(com.cm_prod.bad.R.string.rib_iban_mail_send)).performClick();
                // Sending counts as done when the latest toast shows the sent message; the form
                // must then be finishing.
                waitFor(() -> activity.getString(com.cm_prod.bad.R.string.rib_iban_mail_sent).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
                assertTrue(activity.isFinishing());
            });
        }
    }

    @Test
    public void documentOpensInThePdfViewerAndTheSearchTakesAPeriod() throws Exception {
        AtomicReference<Intent> search = new AtomicReference<>();
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("documents://", null))) {
            screen.onActivity(activity -> {
                waitFor(() -> texts(activity).contains("Releve novembre 2026"));
                assertTrue(texts(activity).containsAll(List.of("Releves de compte", "Mme Marie Dupont", "Releve octobre 2026")));
                // Waits until the change-folder icon is drawn on the screen before the row is
                // tapped.
                waitFor(() -> ContactScreens.onScreen(activity.findViewById(com.cm_prod.bad.R.id.change_folder_icon)));
                RecyclerView list = activity.findViewById(com.cm_prod.bad.R.id.recycler_view);
                list.findViewHolderForAdapterPosition(1).itemView.performClick();
                AtomicReference<Intent> viewer = new AtomicReference<>();
                // updateAndGet keeps the first Intent once it has been seen, because
                // getNextStartedActivity removes it from the shadow's queue and a later poll would
                // return null.
                waitFor(() -> viewer.updateAndGet(seen -> seen != null ? seen : Shadows.shadowOf(activity).getNextStartedActivity()) != null);
                assertEquals(Intent.ACTION_VIEW, viewer.get().getAction());
                assertEquals("application/pdf", viewer.get().getType());
                // The search menu item starts the search form; its Intent is launched in the
                // second scenario below.
                Shadows.shadowOf(activity).clickMenuItem(com.cm_prod.bad.R.id.action_search);
                search.set(Shadows.shadowOf(activity).getNextStartedActivity());
            });
        }
        // The search form's period: both dates on the screen, chosen in the date picker; a period with no document says
        // so on the screen, and back on the form, the period of the September and October statements finds those only.
        try (ActivityScenario<Activity> form = ActivityScenario.launch(search.get())) {
            form.onActivity(activity -> {
                String from = activity.getString(com.cm_prod.bad.R.string.date_from), to = activity.getString(com.cm_prod.bad.R.string.date_to);
                waitFor(() -> ContactScreens.onScreen(activity, from) && ContactScreens.onScreen(activity, to));
                // Months are zero-based, as in DatePicker.updateDate: 0 is January and 5 is June,
                // so this period runs from 1 January to 30 June 2026.
                pickDate(activity, from, 2026, 0, 1);
                pickDate(activity, to, 2026, 5, 30);
                find(activity.getWindow().getDecorView(), activity.getString(com.cm_prod.bad.R.string.validate)).performClick();
                waitFor(() -> ContactScreens.onScreen(activity, activity.getString(com.cm_prod.bad.R.string.re_empty_folders_list)));
                // Back leaves the empty result and returns to the form, whose two dates are then
                // picked again.
                activity.onBackPressed();
                // Zero-based months again: 9 and 10 give a period from 1 October to 30 November
                // 2026.
                pickDate(activity, from, 2026, 9, 1);
                pickDate(activity, to, 2026, 10, 30);
                find(activity.getWindow().getDecorView(), activity.getString(com.cm_prod.bad.R.string.validate)).performClick();
                waitFor(() -> ContactScreens.onScreen(activity, "Releve octobre 2026") && ContactScreens.onScreen(activity, "Releve septembre 2026"));
                assertFalse(texts(activity).contains("Releve novembre 2026"));
            });
        }
        // open_pdf:// opens the app's viewer (its page is not drawn here: Robolectric has no PDF renderer)
        try (ActivityScenario<Activity> viewer = ActivityScenario.launch(link("open_pdf://", null))) {
            viewer.onActivity(a -> assertTrue(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager()
                    .findFragmentById(com.cm_prod.bad.R.id.fragment_holder) instanceof PdfViewerFragment3));
        }
    }

    @Test
    public void contractsFolderSearchOffersTheYearOfItsFiles() throws Exception {
        HashMap<String, Object> contracts = new HashMap<>();
        contracts.put("directoryRef", "F2");
        AtomicReference<Intent> search = new AtomicReference<>();
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("documents://", contracts))) {
            screen.onActivity(activity -> {
                waitFor(() -> texts(activity).contains("Conditions generales"));
                Shadows.shadowOf(activity).clickMenuItem(com.cm_prod.bad.R.id.action_search);
                search.set(Shadows.shadowOf(activity).getNextStartedActivity());
            });
        }
        try (ActivityScenario<Activity> form = ActivityScenario.launch(search.get())) {
            // The year offered must come from that folder's files, so the test waits until 2024 is
            // drawn on the form.
            form.onActivity(activity -> waitFor(() -> ContactScreens.onScreen(activity, "2024")));
        }
    }

    @Test
    public void ribPdfIsSavedUnderTheNameTheServerGivesIt() throws Exception {
        // the account's RIB as a PDF (what the RIB detail shares): the file takes the name of the answer's Content-Disposition
        AtomicReference<ApiResult> file = new AtomicReference<>();
        try {
            // The result is a SuccessResult wrapping a UriResponse; the last path segment of its
            // URI is the name the file was saved under.
            new RibIbanRepository().getRibIbanDetailFile("A1").getStream().subscribe(r -> { if (!(r instanceof EmptyResult)) file.set(r); });
            waitFor(() -> file.get() != null);
            assertEquals("RIB_A1.pdf", ((UriResponse) ((SuccessResult) file.get()).getResponse()).getUri().getLastPathSegment());
        } finally {
            // FileProvider keeps this test's files folder for the app's authority; the next test of this JVM has another one
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            // sCache is private and static, so it is reached by reflection; clearing it in finally
            // runs even when the assertion fails.
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        }
    }

    @Test
    public void expressTransferSmsCarriesTheAccountsIban() throws Exception {
        AtomicReference<Object> accounts = new AtomicReference<>();
        // The SMS text ends with the account's IBAN and BIC, so the accounts are loaded before the
        // screen opens.
        new AccountsProvider().accountsStreamRequest().getStream().subscribe(r -> { if (!(r instanceof EmptyResult)) accounts.set(r); });
        waitFor(() -> accounts.get() != null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("express_transfer://", null))) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                // The labels are fetched by numeric resource id and searched for as drawn text; a
                // height and a width above zero show that the header and the button were laid out.
                View header = find(activity.getWindow().getDecorView(), activity.getString(2131887841));
                View validate = find(activity.getWindow().getDecorView(), activity.getString(2131887400));
                assertTrue(header.getHeight() > 0 && validate.getWidth() > 0);
                assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(2131887844)));
                ((TextView) activity.findViewById(com.cm_prod.bad.R.id.lisa_form_item_input)).setText("20");
                ((SwitchRowView) activity.findViewById(com.cm_prod.bad.R.id.checkbox)).setChecked(true);
                validate.performClick();
                // The confirmation is a MessageDialog fragment; waiting for its view avoids
                // reading the message before the dialog is created.
                waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);
                TextView message = dialog(activity).getView().findViewById(com.cm_prod.bad.R.id.message);
                assertTrue(message.getText().toString(), message.getText().toString().startsWith("Virement de 20 EUR"));
                assertTrue(message.getText().toString(), message.getText().toString().endsWith("IBAN FR7610278060000001234567801, BIC CMCIFR2A"));
                // Confirming starts an SMS Intent whose data is 'sms:' and whose sms_body extra is
                // exactly the text of the dialog.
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
        // No accounts are loaded here, unlike in the previous test.
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(link("express_transfer://", null))) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                View validate = find(activity.getWindow().getDecorView(), activity.getString(2131887400));
                // First click with the amount field empty: a dialog must appear and no activity
                // may start.
                validate.performClick();
                waitFor(() -> dialog(activity) != null);
                assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
                ((TextView) activity.findViewById(com.cm_prod.bad.R.id.lisa_form_item_input)).setText("15");
                // With amount 15 and the switch left off, no dialog is awaited and the SMS body
                // stops after 'sur le compte ', with no IBAN.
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
        // The next page's Link travels serialized in the fragment bundle under these keys; the
        // load's parameters value names the stored key that must be put back.
        Link page = (Link) next.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE")
                .getSerializable("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA");
        assertEquals("spid/page/menu", page.getUrl());
        assertEquals("TK-42", page.getParameters().get("cardToken"));
    }

    @Test
    public void otherApplicationsPageOpensTheAppsAndStores() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        Intent[] page = new Intent[1];
        try (ActivityScenario<Activity> loading = ActivityScenario.launch(link("other_application://", null))) {
            waitFor(() -> (page[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        }
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(page[0])) {
            screen.onActivity(activity -> {
                waitFor(() -> texts(activity).contains("Payconiq"));
                // Each tap returns the Intent that row starts; this row opens a store page given
                // by the server.
                assertEquals("http://play.google.com/store/apps/details?id=mobi.inthepocket.bcmc.bancontact", tap(activity, "Payconiq").getDataString());
                assertEquals("market://details?id=" + app.getPackageName(), tap(activity, "Noter l'application").getDataString());
                Intent wallet = tap(activity, "Mon portefeuille");
                assertEquals("com.example.wallet.PayActivity", wallet.getComponent().getClassName());
                assertEquals("20", wallet.getStringExtra("amount"));
            });
        }
    }

    @Test
    public void imagePreviewShowsThePictureUnderItsName() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        java.io.File file = new java.io.File(app.getCacheDir(), "scan_rib.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // A 40 by 30 PNG is written to the cache folder so the preview has a real file to
            // decode.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri image = Uri.fromFile(file);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(ImagePreviewActivity.Companion.newIntent(image))) {
            screen.onActivity(activity -> {
                // The picture fills the screen under the toolbar (Picasso's fit() waits for a view with a size).
                View picture = activity.findViewById(com.cm_prod.bad.R.id.full_screen_image);
                assertTrue(picture.getHeight() > 0);
                assertTrue(texts(activity).contains("scan_rib.png"));
                assertTrue(activity.findViewById(com.cm_prod.bad.R.id.toolbar).getBottom() <= picture.getTop());
                // Drawn once Picasso has decoded it (its results come in batches 200 ms apart on Robolectric's clock)
                waitFor(() -> { ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS); return ((android.widget.ImageView) picture).getDrawable() != null; });
            });
        }
    }

    @Test
    public void participantsPickerHandsBackThePickedMobileContact() {
        // Each entry holds an id, a name and a number: one mobile (+33 6) and one landline (+33
        // 4); the picker must list only the mobile one.
        String[][] phones = {{"1", "Paul Martin", "+33 6 12 34 56 78"}, {"2", "Agence Nice", "+33 4 93 00 00 00"}};
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // One provider answers both queries: without selection args it returns every contact's
            // id, name and 1 in the third column, and with an id as the first arg it returns that
            // contact's number only.
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(projection);
                for (String[] p : phones) {
                    if (args == null) rows.addRow(new Object[] {p[0], p[1], 1});
                    else if (args[0].equals(p[0])) rows.addRow(new Object[] {p[2]});
                }
                return rows;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // The permission is granted before launch so the picker's permission check passes.
        Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // launchActivityForResult lets getResult read the result the picker sets when its button
        // is pressed.
        try (ActivityScenario<Activity> screen = ActivityScenario.launchActivityForResult(link("manage_contacts://", null))) {
            screen.onActivity(activity -> {
                waitFor(() -> texts(activity).contains("Paul Martin"));
                assertFalse(texts(activity).contains("Agence Nice"));
                String title = activity.getTitle().toString();
                // The window title must also be drawn on the screen and must contain no '/'.
                assertTrue(title, texts(activity).contains(title) && !title.contains("/"));
                View row = find(activity.getWindow().getDecorView(), "Paul Martin");
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                row.performClick();
                ShadowLooper.idleMainLooper();
                // The picked contact shows its check mark.
                assertTrue(ContactScreens.onScreen(activity.findViewById(com.cm_prod.bad.R.id.selected)));
                activity.findViewById(com.cm_prod.bad.R.id.lisa_button).performClick();
            });
            assertEquals(Activity.RESULT_OK, screen.getResult().getResultCode());
            List<?> chosen = (List<?>) screen.getResult().getResultData().getSerializableExtra("EXTRA_SELECTED_CONTACT_LIST");
            assertEquals(1, chosen.size());
            assertEquals("Paul Martin", ((PhoneContact) chosen.get(0)).getName());
            // 612345678 is the national number of +33 6 12 34 56 78, without the country code and
            // the leading zero.
            assertEquals(612345678L, ((PhoneContact) chosen.get(0)).getSelectedNumber().getPhoneNumber().getNationalNumber());
        }
    }

    @Test
    public void partnerPaymentModuleShowsItsTutorialThenTheStore() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        Intent[] tutorial = new Intent[1];
        try (ActivityScenario<Activity> check = ActivityScenario.launch(link("lyfpay://", null))) {
            waitFor(() -> (tutorial[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        }
        assertEquals(TutorialScreen.class.getName(), tutorial[0].getComponent().getClassName());
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(tutorial[0])) {
            screen.onActivity(activity -> {
                String install = activity.getString(2131887325);
                // The server's first tutorial page and the labelled install button are drawn on the phone's screen.
                waitFor(() -> ContactScreens.onScreen(activity, "Payer avec votre mobile") && ContactScreens.onScreen(activity, install));
                String store = tap(activity, install).getDataString();
                // The store link must use the package name from a string resource and a non-empty
                // referrer; the regex also requires a dotted, lowercase package id.
                assertTrue(store, store.startsWith("market://details?id=" + activity.getString(2131888118) + "&referrer=")
                        && store.matches("market://details\\?id=[a-z]\\w*(\\.[a-z]\\w*)+&referrer=\\S+"));
            });
        }
    }

    /** Taps the list row (or button) showing the text; the screen it starts. */
    private static Intent tap(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (!row.isClickable() && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent[] started = new Intent[1];
        // Polls because the tap may start the next screen only after queued work has run.
        waitFor(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the date field titled {@code title} and picks the date in the date picker it opens. */
    private static void pickDate(Activity activity, String title, int year, int month, int day) {
        ((View) find(activity.getWindow().getDecorView(), title).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the first DatePickerFragment that the tap added to the fragment manager; get()
        // throws when none was opened.
        View picker = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DatePickerFragment).findFirst().get().getView();
        ((android.widget.DatePicker) picker.findViewById(com.cm_prod.bad.R.id.datepicker)).updateDate(year, month, day);
        // The picker's own validate button confirms the date, and idling the looper carries the
        // choice back to the form.
        picker.findViewById(com.cm_prod.bad.R.id.validate).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * First MessageDialog among the activity's fragments, or null while none is shown.
     */
    private static MessageDialog dialog(Activity activity) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialog) return (MessageDialog) f;
        }
        return null;
    }

    /**
     * A native link with these parameters (null when there are none), turned into the Intent that
     * the app's scheme router builds for it.
     */
    private static Intent link(String url, HashMap<String, Object> parameters) {
        Link link = new Link(url, Link.LinkType.NATIVE);
        link.setParameters(parameters);
        return LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(), link, null);
    }
}
