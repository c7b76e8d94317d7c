package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Enrolment and strong authentication from the screens, under the app's own Application behind the
 * launcher: after a login on an enrolled device, the enrolment check answered by the server, the enrolment intro
 * shown and its next step listing the enrolled devices (job C1); the PIN change form opened as the security settings
 * open it, where a wrong current PIN is refused by the server, and the forgotten PIN's form naming the user by the
 * masked identifier (job C4); the secured-contact information page and its button to the server's update page,
 * whose entry opens the site's page in the app's web screen (job C7); the fingerprint opt-in step offered to the user (job C8); the fingerprint/PIN reset
 * prompt of a PIN user on the login screen, back to the password form (job C9); a security request
 * of the server to validate, opened from its home notification link, shown for confirmation and its
 * validation going on to the PIN confirmation with the request (job C5); on an enrolled device the
 * request answered with the PIN is validated at the server, and refused with a wrong PIN, its refusal from the page's
 * cancel button or from its cancel link, signed without PIN, recorded refused by the server, and the login
 * confirmed by the PIN's signature (job C6); replacing the enrolled device asks
 * the server to deliver the enrolment code for the new one and opens the code entry (job C3); the code
 * typed, then the PIN, enrol the device, and a code sent by postal mail shows its code entry (job C2). C2, C3 and C6 begin behind the app's trusted server
 * keys (R.array.reserved_ids, a gate that stays in force: PinlessApplication.ServerKeyTrusted).
 */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentScreensTest {

    @Rule public final BankServerRule bankServer = new BankServerRule();

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void enrolmentCheckOfAnEnrolledUserShowsTheIntroThenTheEnrolledDevice() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(LoginScreensTest.loginScreen())) {
            login.onActivity(a -> LoginScreensTest.submit(a, "12345678", "azerty12"));
            LoginScreensTest.settle(login);
        }
        enrolThisDevice("246810");
        try (ActivityScenario<Activity> check = ActivityScenario.launch(EnrolmentCheckActivity.EnrolmentCheckIntentFactory.createIntent(null))) {
            // the check asks the server for this device's enrolment, then shows the enrolment intro
            ContactScreens.waitFor(() -> {
                boolean[] shown = new boolean[1];
                check.onActivity(a -> {
                    for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
                        if (f instanceof SecurityFormFragment3 && f.isVisible()) shown[0] = true;
                });
                return shown[0];
            });
            check.onActivity(a -> {
                readable(a);
                // The intro's steps, on their shaded background.
                assertTrue(ContactScreens.onScreen(a, a.getString(R.string.pc_videoid_rule1)));
                ContactScreens.find(a.getWindow().getDecorView(), a.getString(R.string.next_button)).performClick();
                ShadowLooper.idleMainLooper();
                // The devices enrolled for the user, each with its platform's icon.
                assertTrue(String.valueOf(((FragmentActivity) a).getSupportFragmentManager().getFragments()), ((FragmentActivity) a)
                        .getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EnrolmentSelectionFragment && f.isVisible()));
                // Each row names its device, and the footer reads as text, with no token left unfilled.
                assertTrue(ContactScreens.texts(a).toString(), ContactScreens.onScreen(a, "Pixel de Marie") && ContactScreens.texts(a).stream().noneMatch(t -> t.contains("{")));
                View name = ContactScreens.find(a.getWindow().getDecorView(), "Pixel de Marie"), cell = name;
                while (!(cell instanceof DeviceCellView)) cell = (View) cell.getParent();
                int[] n = new int[2], i = new int[2];
                name.getLocationInWindow(n);
                cell.findViewById(R.id.icon).getLocationInWindow(i);
                assertTrue("the device's icon stands beside its name", i[0] < n[0] && i[1] < n[1] + name.getHeight());
            });
        }
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void pinChangeFromTheSettingsWithAWrongPinIsRefused() throws Exception {
        try (ActivityScenario<Activity> login = ActivityScenario.launch(LoginScreensTest.loginScreen())) {
            login.onActivity(a -> LoginScreensTest.submit(a, "12345678", "azerty12"));
            LoginScreensTest.settle(login);
        }
        enrolThisDevice("246810");
        Context app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<Activity> pin = ActivityScenario.launch(PinCodeModificationActivity.Launcher.createChangeIntent(app))) {
            pin.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                Fragment form = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertTrue(String.valueOf(form), form instanceof PinCodeFormFragment2);
                readable(a);
                // The PIN's six cells side by side on the screen, the first filled once a digit is typed.
                PinCodeItem field = (PinCodeItem) ((PinCodeFormFragment2) form).getElements().stream().filter(i -> i instanceof PinCodeItem).findFirst().get();
                android.view.ViewGroup cells = field.getItemView().findViewById(R.id.pins_holder);
                android.graphics.Rect r = new android.graphics.Rect();
                for (int i = 0, right = 0; i < 6; right = r.right, i++)
                    assertTrue("cell " + i + " " + r, cells.getChildAt(i).getGlobalVisibleRect(r) && r.width() > 0 && r.left >= right);
                field.setText("1");
                ShadowLooper.idleMainLooper();
                assertTrue(cells.getChildAt(0).findViewById(R.id.pin_image).isShown() && !cells.getChildAt(1).findViewById(R.id.pin_image).isShown());
                // The current PIN typed wrong, then the new PIN given on the next form.
                for (ListItem3 item : ((PinCodeFormFragment2) form).getElements()) if (item instanceof PinCodeItem) ((PinCodeItem) item).setText("135791");
                ContactScreens.find(form.getView(), EncodedStringLoader.getDecodedString(R.string.security_pin_title)).performClick();
                ShadowLooper.idleMainLooper();
                Intent newPin = shadowOf(a).getNextStartedActivityForResult().intent;
                shadowOf(a).clearNextStartedActivities();
                Bundle change = newPin.getBundleExtra("EXTRA_BUNDLE");
                change.putString("EXTRA_PIN_CODE", "112233");
                shadowOf(a).receiveResult(newPin, Activity.RESULT_OK, new Intent().putExtra("EXTRA_BUNDLE", change));
                // The server does not find the current PIN's signature: its message is shown, the PIN is not changed.
                ContactScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Code PIN invalide."));
                assertEquals(null, shadowOf(a).getNextStartedActivity());
            });
        }
        // The forgotten PIN ("Code de sécurité oublié ?" of the settings): the user's masked identifier above the field.
        try (ActivityScenario<Activity> pin = ActivityScenario.launch(PinCodeModificationActivity.Launcher.createForgottenIntent(app, AuthToken.getCurrentUniqueId()))) {
            pin.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.texts(a).toString(), ContactScreens.onScreen(a, "****5678"));
                readable(a);
            });
        }
    }

    /** What the user must read or tap on the activity's form is drawn whole on the screen, none over another. */
    private static void readable(Activity a) {
        assertNull(ContactScreens.unreadable(((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView()));
    }

    private static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void securedContactPageOpensTheUpdatePage() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        LoginScreensTest.loginScreen();
        ContactScreens.login("12345678", "azerty12");
        Intent[] update = new Intent[1];
        try (ActivityScenario<Activity> page = ActivityScenario.launch(ScreenActivity.Companion.newIntent(app, ContractInfoType.SECURED_CONTACT_INFORMATION))) {
            page.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                android.view.View info = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).getView();
                assertEquals(ContractInfoType.SECURED_CONTACT_INFORMATION.getTitle(), ((TextView) info.findViewById(R.id.title)).getText().toString());
                assertTrue(ContactScreens.onScreen(info.findViewById(R.id.title)) && ContactScreens.onScreen(info.findViewById(R.id.validate)));
                info.findViewById(R.id.validate).performClick();
                Intent next = shadowOf(a).getNextStartedActivity();
                assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
                Link link = (Link) next.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA");
                assertEquals("update-coordinates", link.getParameters().get("action"));
                assertEquals("login", link.getParameters().get("origin"));
                update[0] = next;
            });
        }
        // The update page the stand-in serves, whose entry opens the site's page in the app's browser.
        assertTrue(LoginScreensTest.entryOpens(update[0], "Mettre a jour mon adresse, mon telephone et mon e-mail").contains("<h1>Mes coordonnees</h1>"));
    }

    @Test
    public void fingerprintStepIsOffered() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        LoginScreensTest.loginScreen();
        try (ActivityScenario<Activity> onboarding = ActivityScenario.launch(OnboardingActivity.Companion.createIntent(app, "12345678", "azerty12"))) {
            onboarding.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                Fragment step = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                assertTrue(String.valueOf(step), step instanceof FingerprintSetupActivity);
                assertEquals(EncodedStringLoader.getDecodedString(R.string.onboarding_fingerprint_title),
                        ((TextView) step.getView().findViewById(R.id.title)).getText().toString());
                assertTrue(!a.isFinishing());
            });
        }
    }

    @Test
    public void pinUserResetPromptLeadsToThePasswordForm() throws Exception {
        Intent login = LoginScreensTest.loginScreen();
        CredentialRepository.Companion.saveAccount(new Account4("12345678", "Mme Marie Dupont", null, null, null,
                Account4.AccountType.PIN_CODE, null, null, null, null, null));
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(login)) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                LoginPasswordFragment form = form(a);
                assertEquals(EncodedStringLoader.getDecodedString(R.string.reset_fingerprint_button), form.getLinkHelpMain().getText().toString());
                form.getLinkHelpMain().performClick();
                ShadowLooper.idleMainLooper();
                Dialog prompt = ShadowDialog.getLatestDialog();
                assertEquals(EncodedStringLoader.getDecodedString(R.string.tJLjIpwhuB5LhjaiUTTJzeATAMt0GU),
                        ((TextView) prompt.findViewById(R.id.message)).getText().toString());
                prompt.findViewById(R.id.validate).performClick();
                ShadowLooper.idleMainLooper();
                LoginPasswordFragment password = form(a);
                assertTrue(password != form);
                assertEquals(Account4.AccountType.DEFAULT, password.getUser().getType());
                assertEquals(EncodedStringLoader.getDecodedString(R.string.help_label), password.getLinkHelpMain().getText().toString());
            });
        }
    }

    @Test
    public void securityRequestToConfirmGoesOnToItsPinForm() {
        ContactScreens.login("12345678", "azerty12");
        Transaction2 request = new Transaction2();
        request.setValidationTransactionId(bankServer.server().requestValidation("12345678", "Virement de 250 EUR vers Paul"));
        request.setTransactionLabel("Virement de 250 EUR vers Paul");
        try (ActivityScenario<Activity> pin = ActivityScenario.launch(pinFormOf(request))) {
            pin.onActivity(p -> {
                ShadowLooper.idleMainLooper();
                assertTrue(((FragmentActivity) p).getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof TransactionFragment);
                assertTrue(ContactScreens.texts(p).contains(EncodedStringLoader.getDecodedString(R.string.restring_pin_label)));
                // The PIN form names the operation it validates.
                assertTrue(ContactScreens.texts(p).toString(), ContactScreens.texts(p).contains("Virement de 250 EUR vers Paul"));
                readable(p);
                // The form's buttons are its two labelled buttons, no blank ones nor an empty field under them.
                android.view.View buttons = p.findViewById(R.id.lisa_button_holder), validate = ContactScreens.find(buttons, EncodedStringLoader.getDecodedString(R.string.digit));
                assertTrue(buttons.getHeight() < 3 * validate.getHeight());
            });
        }
    }

    /** A web login of the server to validate, opened from its home notification link and confirmed: the PIN form it goes on to. */
    private Intent pinFormOf(Transaction2 request) {
        Intent[] pinForm = new Intent[1];
        fromRequestPage(request, a -> {
            assertTrue(((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof TransactionInfoFragment);
            assertTrue(ContactScreens.texts(a).toString(), ContactScreens.texts(a).contains(request.getTransactionLabel()));
            // validate and cancel both tappable
            readable(a);
            assertTrue(ContactScreens.onScreen(a, EncodedStringLoader.getDecodedString(R.string.common_cancelButton)));
            // The cancel link of bottom_holder is not drawn in the page's white.
            assertTrue(((TextView) ContactScreens.find(a.getWindow().getDecorView(), a.getString(R.string.customer_online_absence_cancel))).getCurrentTextColor() != android.graphics.Color.WHITE);
            ContactScreens.find(a.getWindow().getDecorView(), EncodedStringLoader.getDecodedString(R.string.customer_online_secureManagement_validate_Button)).performClick();
            ShadowLooper.idleMainLooper();
            Intent confirmation = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity2.class.getName(), confirmation.getComponent().getClassName());
            Transaction2 sent = (Transaction2) confirmation.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE").getSerializable("EXTRA_TRANSACTION");
            assertEquals(request.getValidationTransactionId(), sent.getValidationTransactionId());
            assertTrue(confirmation.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE").getBoolean("EXTRA_IS_TRANSACTION_CONFIRMED"));
            pinForm[0] = confirmation;
        });
        return pinForm[0];
    }

    /** The request's page, opened from its home notification link, handed to tap once shown. */
    private static void fromRequestPage(Transaction2 request, java.util.function.Consumer<Activity> tap) {
        java.util.HashMap<String, Object> parameters = new java.util.HashMap<>();
        parameters.put("EXTRA_TRANSACTION", request);
        Intent intent = LinkScheme.SchemeRouter.buildIntent(ApplicationProvider.getApplicationContext(),
                new Link("security_transaction_to_confirm://", Link.LinkType.NATIVE, null, parameters), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                tap.accept(a);
            });
        }
    }

    /** The page that a screen opens once the server answered it. */
    private static Intent answered(Intent screen) {
        Intent[] next = new Intent[1];
        try (ActivityScenario<Activity> started = ActivityScenario.launch(screen)) {
            started.onActivity(a -> ContactScreens.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        }
        return next[0];
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void requestAnsweredWithThePinIsValidatedAndRefusedWithoutIt() {
        Intent[] status = new Intent[1];
        answerRequestWithPin("246810", p -> ContactScreens.waitFor(() -> (status[0] = shadowOf(p).getNextStartedActivity()) != null));
        // The server's answer: the request validated, not blocked.
        assertEquals(SingleFragmentActivity5.class.getName(), status[0].getComponent().getClassName());
        java.util.List<String> shown = shownTexts(status[0]);
        assertTrue(String.valueOf(shown), shown.contains(EncodedStringLoader.getDecodedString(R.string.common_status_enable)) && shown.contains("Connexion au site web"));
        for (boolean cancelLink : new boolean[] {false, true}) {
            String id = bankServer.server().requestValidation("12345678", "Connexion au site web");
            Transaction2 request = ((TransactionsResultHolder) ((SuccessResult) first(new PushEnrolmentFlow().createRequest(true, null))).getResponse())
                    .getObjects().getTransactions().get(0);
            Intent[] refusal = new Intent[1];
            fromRequestPage(request, a -> {
                shadowOf(a).clearNextStartedActivities();
                // The cancel link under the request, or the page's cancel button; each asks first, and "yes" refuses.
                View cancel = ContactScreens.find(a.getWindow().getDecorView(), cancelLink ? a.getString(R.string.customer_online_absence_cancel)
                        : EncodedStringLoader.getDecodedString(R.string.common_cancelButton));
                while (!cancel.hasOnClickListeners()) cancel = (View) cancel.getParent();
                cancel.performClick();
                ShadowLooper.idleMainLooper();
                ShadowDialog.getLatestDialog().findViewById(R.id.validate).performClick();
                ShadowLooper.idleMainLooper();
                refusal[0] = shadowOf(a).getNextStartedActivity();
            });
            assertEquals(cancelLink ? ConfirmationActivity.class.getName() : LoginActivity2.class.getName(), refusal[0].getComponent().getClassName());
            // The refusal, signed by the device alone, reaches the bank, and the page that follows says so.
            Intent refused = answered(refusal[0]);
            assertEquals("refused", bankServer.server().validationState("12345678", id));
            shown = shownTexts(refused);
            assertTrue(String.valueOf(shown), shown.contains("Opération refusée"));
        }
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void requestAnsweredWithAWrongPinIsRefused() {
        // The server does not find the PIN's signature: its message is shown and the PIN form stays.
        answerRequestWithPin("135790", p -> {
            ContactScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Code PIN invalide."));
            assertEquals(null, shadowOf(p).getNextStartedActivity());
        });
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void loginConfirmedByPinSignatureOfTheEnrolledDevice() throws Exception {
        ContactScreens.login("12345678", "azerty12");
        enrolThisDevice("246810");
        // Signed as PushEnrolmentFlowStep3 signs it: the device's IDN transaction, with its PIN.
        String random = AuthToken.generateRandomNumber();
        Transaction2 idn = AuthToken.createIdnTransaction(random, "12345678");
        String signature = AuthToken.buildToken("12345678", "246810", random, idn);
        ApiResult signed = first(new CachedRequest(new StreamKey("PIN_SIGNATURE"), new PinCodeRequest(signature, AuthToken.serializeData(idn), random).getEvents(), true));
        assertTrue(String.valueOf(signed), signed instanceof SuccessResult);
        String state = WebCookies.INSTANCE.getCookieValue(BaseWebService.getDefaultBaseUrl(), "auth_client_state");
        // The state stands for the password at login, of this user only.
        assertEquals(2, ((ErrorResult) loginWith("87654321", state)).getReturnCode());
        FederationModel login = (FederationModel) ((SuccessResult) loginWith("12345678", state)).getResponse();
        assertEquals("Mme Marie DUPONT", login.getObjects().getFullName());
    }

    /** LoginRequest's answer for the user with the auth_client_state of a PIN signature instead of a password. */
    private static ApiResult loginWith(String user, String authClientState) {
        return first(new CachedRequest(new StreamKey("LOGIN_WITH_STATE"), new LoginRequest(EncodedStringLoader.getDecodedString(2131887940),
                user, null, "1", null, authClientState, false, null, null, null, null, null).getEvents(), true));
    }

    /** This device enrolled with PIN 246810, a request of the server answered on its PIN form with pin, then. */
    private void answerRequestWithPin(String pin, java.util.function.Consumer<Activity> then) {
        ContactScreens.login("12345678", "azerty12");
        enrolThisDevice("246810");
        bankServer.server().requestValidation("12345678", "Connexion au site web");
        // The request as this enrolled device finds it (TokenRequest), as the home notification card does.
        Transaction2 request = ((TransactionsResultHolder) ((SuccessResult) first(new PushEnrolmentFlow().createRequest(true, null))).getResponse())
                .getObjects().getTransactions().get(0);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(pinFormOf(request))) {
            screen.onActivity(p -> {
                ShadowLooper.idleMainLooper();
                TransactionFragment form = (TransactionFragment) ((FragmentActivity) p).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                for (ListItem3 item : form.getElements()) if (item instanceof PinCodeItem) ((PinCodeItem) item).setText(pin);
                shadowOf(p).clearNextStartedActivities();
                ContactScreens.find(form.getView().findViewById(R.id.lisa_button_holder), EncodedStringLoader.getDecodedString(R.string.digit)).performClick();
                then.accept(p);
            });
        }
    }

    /** The texts a page shows on the screen once started. */
    static java.util.List<String> shownTexts(Intent page) {
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(page)) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                for (String text : ContactScreens.texts(a)) if (ContactScreens.onScreen(a, text)) texts.add(text);
            });
            return texts;
        }
    }

    /** This device enrolled for the session's user through the app's own requests: the code delivered, then the enrolment without push. */
    static void enrolThisDevice(String pin) {
        Context app = ApplicationProvider.getApplicationContext();
        OtpDeliveringResult delivery = ((ParseResult) ((SuccessResult) first(new PushEnrolmentFlow().buildRequest("Pixel de Marie"))).getResponse()).getObjects();
        ApiResult enrolled = first(new PushEnrolmentFlow().buildRequest(app, "Pixel de Marie", "123456", pin, "", "", "", delivery, false, true));
        assertTrue(String.valueOf(enrolled), enrolled instanceof SuccessResult);
    }

    private static ApiResult first(CachedRequest request) {
        java.util.List<ApiResult> results = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        request.getObservable().filter(r -> !(r instanceof EmptyResult)).subscribe(results::add);
        ContactScreens.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    /** The code entry as the device's naming reaches it (ReplaceDeviceActivity), once the server delivered the code. */
    static Intent codeEntry(String deviceName, String deviceIdToReplace, String deviceNameToReplace) {
        Context app = ApplicationProvider.getApplicationContext();
        try (ActivityScenario<Activity> naming = ActivityScenario.launch(
                ReplaceDeviceActivity.ReplaceDeviceIntents.createIntent(app, deviceName, false, "", deviceIdToReplace, deviceNameToReplace))) {
            Intent[] next = new Intent[1];
            naming.onActivity(a -> ContactScreens.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
            assertEquals(OtpEnrolmentActivity.class.getName(), next[0].getComponent().getClassName());
            return next[0];
        }
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void replacingTheDeviceOpensTheCodeEntryForTheNewDevice() {
        ContactScreens.login("12345678", "azerty12");
        Intent codeEntry = codeEntry("Galaxy", "D1", "Pixel de Marie");
        Bundle carried = codeEntry.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE");
        assertEquals("D1", carried.getString("EXTRA_DEVICE_ID_TO_REPLACE"));
        assertEquals("Pixel de Marie", carried.getString("EXTRA_DEVICE_NAME_TO_REPLACE"));
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(codeEntry)) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.onScreen(a, DELIVERY_TEXT));
                readable(a);
            });
        }
    }

    private static final String DELIVERY_TEXT = "Saisissez le code de confirmation affiche dans votre application.";

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void codeTypedThenThePinEnrolTheDevice() {
        Context app = ApplicationProvider.getApplicationContext();
        ContactScreens.login("12345678", "azerty12");
        Intent[] next = new Intent[1];
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(codeEntry("Pixel de Marie", "", ""))) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                OtpDeliveryFragment form = (OtpDeliveryFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
                for (ListItem3 item : form.getElements()) if (item instanceof PinCodeItem) ((PinCodeItem) item).setText("123456");
                ContactScreens.find(a.getWindow().getDecorView(), app.getString(R.string.dialog_factory2_char_sequence_2)).performClick();
                ShadowLooper.idleMainLooper();
                // The PIN step (C4) hands the enrolment's bundle back with the new PIN.
                Intent pinStep = shadowOf(a).getNextStartedActivityForResult().intent;
                assertEquals(EnrolmentActivity.class.getName(), pinStep.getComponent().getClassName());
                Bundle enrolment = pinStep.getBundleExtra("EXTRA_BUNDLE");
                assertEquals("123456", enrolment.getString("extra_otp_input"));
                enrolment.putString("EXTRA_PIN_CODE", "246810");
                shadowOf(a).receiveResult(pinStep, Activity.RESULT_OK, new Intent().putExtra("EXTRA_BUNDLE", enrolment));
                next[0] = shadowOf(a).getNextStartedActivity();
                shadowOf(a).clearNextStartedActivities();
            });
        }
        assertEquals(EnrolmentActivity2.class.getName(), next[0].getComponent().getClassName());
        try (ActivityScenario<Activity> enrolment = ActivityScenario.launch(next[0])) {
            enrolment.onActivity(a -> ContactScreens.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        }
        // The enrolment's success page, for an enrolment without push (no push token on this device).
        assertEquals(SecurityGateActivity.class.getName(), next[0].getComponent().getClassName());
        java.util.List<String> shown = shownTexts(next[0]);
        assertTrue(String.valueOf(shown), shown.contains(app.getString(R.string.re_login_vaildated_title)) && shown.stream().anyMatch(t -> t.contains("Pixel de Marie")));
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void codeSentByPostalMailShowsItsCodeEntry() {
        ContactScreens.login("12345678", "azerty12");
        // The code asked by postal mail, as the backup method's choice asks it (OtpFormFragment): the bank's answer has no backup methods.
        ApiResult[] sent = new ApiResult[1];
        new PushEnrolmentFlow().sendOtpDelivering("Pixel de Marie", DeliveryInfo.DeliveryMethod.PMAIL, null).getObservable()
                .filter(r -> r instanceof SuccessResult).subscribe(r -> sent[0] = r);
        ContactScreens.waitFor(() -> sent[0] != null);
        OtpDeliveringResult delivery = ((ParseResult) ((SuccessResult) sent[0]).getResponse()).getObjects();
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(OtpEnrolmentActivity.OtpEnrolmentIntents.createIntent("Pixel de Marie", false, "", "", "", delivery))) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.onScreen(a, DELIVERY_TEXT));
            });
        }
    }

    private static LoginPasswordFragment form(Activity a) {
        Fragment host = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof LoginPasswordFragment && f.isAdded() && !f.isRemoving()) return (LoginPasswordFragment) f;
        throw new AssertionError("no password form in " + host.getChildFragmentManager().getFragments());
    }
}
