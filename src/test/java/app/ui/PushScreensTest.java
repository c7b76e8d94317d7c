package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.ad4screen.sdk.NotificationActionsReceiver;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Notifications and push under the app's own Application: a push handed to the app's messaging
 * service, as the platform hands it, is shown as a notification that opens its server page (M1); the
 * enrolment screen asks for the notification permission when notifications are off, and a refusal
 * closes it (M4); the marketing-push SDK's click receiver, registered by the manifest, opens the
 * notification's link and removes the notification (M5); push_preferences:// shows the device's push
 * categories from the server once Firebase holds the device's token, and turns one off for the device the bank
 * knows from its enrolment (M2); the enrolment of the device,
 * with the device's token, waits for the server's push and, the push handed to the app's messaging service,
 * validates the device, held by the server under its id, with its PIN (M3), and an operation to validate is notified on the enrolled device (C5),
 * both behind the app's trusted server keys as in EnrolmentScreensTest. The token is a device piece
 * (Play services issues it): the test stores it where FirebaseMessaging keeps the token it receives
 * and hands it to the app's messaging service, as the platform does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {
    @Rule public final BankServerRule bankServer = new BankServerRule();

    private final Application app = ApplicationProvider.getApplicationContext();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void pushIsShownAsANotification() {
        PushRoutingActivity service = Robolectric.setupService(PushRoutingActivity.class);
        service.onMessageReceived(new RemoteMessage.Builder("bank").setData(Map.of("type", "NOMO", "title", "Messagerie",
                "alert", "Vous avez un nouveau message", "spid_link", "spid/page/menu")).build());
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Messagerie", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vous avez un nouveau message", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SpidLoadingActivity2.class.getName(), opens.getComponent().getClassName());
        assertEquals(new Link("spid/page/menu", Link.LinkType.RELATIVE),
                opens.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA"));
    }

    @Test
    public void enrolmentAsksForTheNotificationPermission() throws Exception {
        ContactScreens.login("12345678", "azerty12");
        shadowOf(notifications).setNotificationsEnabled(false);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(EnrolmentCheckActivity.EnrolmentCheckIntentFactory.createIntent(null))) {
            screen.onActivity(activity -> {
                ShadowLooper.idleMainLooper();
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                assertEquals(List.of("android.permission.POST_NOTIFICATIONS"), List.of(asked.requestedPermissions));
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
                ShadowLooper.idleMainLooper();
                assertTrue(activity.isFinishing());
            });
        }
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void pushPreferencesShowTheServerCategoriesAndTurnOneOff() throws Exception {
        ContactScreens.login("12345678", "azerty12");
        deviceToken("T1");
        // The device enrols with its token (then waits for the bank's push): the bank knows the device from it.
        OtpDeliveringResult delivery = (OtpDeliveringResult) EnrolmentScreensTest.codeEntry("Pixel de Marie", "", "")
                .getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE").getSerializable("EXTRA_OTP_DELIVERING_RESULT");
        new PushEnrolmentFlow().buildRequest(app, "Pixel de Marie", "123456", "246810", "", "", "", delivery, false, false).getObservable().subscribe();
        ContactScreens.waitFor(() -> preferences("T1").getDeviceEnrolled());
        Intent intent = LinkScheme.SchemeRouter.buildIntent(app, new Link("push_preferences://", Link.LinkType.NATIVE), null);
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(intent)) {
            screen.onActivity(activity -> {
                ContactScreens.waitFor(() -> ContactScreens.texts(activity).contains("Messagerie"));
                assertTrue(ContactScreens.texts(activity).containsAll(List.of("Notifications", "Un nouveau message de votre conseiller", "Comptes")));
                View row = ContactScreens.find(activity.getWindow().getDecorView(), "Messagerie");
                while (!(row instanceof CheckableItemView2)) row = (View) row.getParent();
                row.performClick();
            });
            // The bank has it off for this device, as the app's preferences request reads it.
            ContactScreens.waitFor(() -> preferences("T1").getPreferences().get(0).getPreferenceItems().stream()
                    .anyMatch(item -> item.getFunctionCode().equals("MSG") && !item.isEnabled()));
        }
    }

    /** The push preferences of the device of this token, as the app's request reads them. */
    private static PushPreferencesResponse preferences(String token) {
        List<ApiResult> read = new java.util.concurrent.CopyOnWriteArrayList<>();
        new EnrollmentSettingsRequest(token, null, false).getEvents().filter(r -> r instanceof SuccessResult).subscribe(read::add);
        ContactScreens.waitFor(() -> !read.isEmpty());
        return (PushPreferencesResponse) ((SuccessResult) read.get(0)).getResponse();
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void enrolmentWaitsForItsPushThenValidatesTheDevice() throws Exception {
        ContactScreens.login("12345678", "azerty12");
        deviceToken("T1");
        PushRoutingActivity service = Robolectric.setupService(PushRoutingActivity.class);
        List<Map<String, String>> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        bankServer.server().setPushSink((login, data) -> sent.add(data));
        // The bundle the code entry hands on once the PIN is chosen (EnrolmentScreensTest, C2).
        Intent codeEntry = EnrolmentScreensTest.codeEntry("Pixel de Marie", "", "");
        Bundle enrolment = EnrolmentActivity2.EnrolmentIntentFactory.buildArguments("Pixel de Marie", false, "123456", "", "", "",
                (OtpDeliveringResult) codeEntry.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE").getSerializable("EXTRA_OTP_DELIVERING_RESULT"));
        enrolment.putString("EXTRA_PIN_CODE", "246810");
        Intent[] done = new Intent[1];
        boolean[] handed = new boolean[1];
        try (ActivityScenario<Activity> wait = ActivityScenario.launch(EnrolmentActivity2.EnrolmentIntentFactory.createIntent(app, enrolment))) {
            wait.onActivity(a -> ContactScreens.waitFor(() -> {
                // The platform hands the server's push to the messaging service, once, when the app waits for it.
                if (!handed[0] && !sent.isEmpty() && awaited("SECURITY_PUSH_REGISTRATION")) {
                    handed[0] = true;
                    // while the device waits for it, the loading page reads its title above its subtitle
                    View page = a.getWindow().getDecorView();
                    assertTrue(ContactScreens.find(page, app.getString(com.cm_prod.bad.R.string.re_currently_requesting_success)).getBottom()
                            <= ContactScreens.find(page, app.getString(com.cm_prod.bad.R.string.re_currently_validating_push)).getTop());
                    service.onMessageReceived(new RemoteMessage.Builder("bank").setData(sent.get(0)).build());
                }
                return (done[0] = shadowOf(a).getNextStartedActivity()) != null;
            }));
        }
        // The enrolment's success page, validated by push.
        assertEquals(SecurityGateActivity.class.getName(), done[0].getComponent().getClassName());
        assertTrue(EnrolmentScreensTest.shownTexts(done[0]).contains(app.getString(com.cm_prod.bad.R.string.re_login_vaildated_push_title)));
        // The server holds the device under this device's id, which begins with its Android id.
        List<ApiResult> status = new java.util.concurrent.CopyOnWriteArrayList<>();
        new PushEnrolmentFlow().getStreamKey().getObservable().filter(r -> r instanceof SuccessResult).subscribe(status::add);
        ContactScreens.waitFor(() -> !status.isEmpty());
        String enrolled = ((EnrolmentStateResponse) ((SuccessResult) status.get(0)).getResponse()).getObjects().getOtherEnrolmentsForUser().get(0).getDeviceId();
        assertEquals(AuthToken.getDeviceId(), enrolled);
        assertTrue(enrolled, enrolled.startsWith(android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)));
    }

    @Test
    @Config(shadows = PinlessApplication.ServerKeyTrusted.class, instrumentedPackages = "app.ui.AuthToken")
    public void operationToValidateIsNotifiedOnTheEnrolledDevice() throws Exception {
        ContactScreens.login("12345678", "azerty12");
        EnrolmentScreensTest.enrolThisDevice("246810");
        PushRoutingActivity service = Robolectric.setupService(PushRoutingActivity.class);
        bankServer.server().setPushSink((login, data) -> service.onMessageReceived(new RemoteMessage.Builder("bank").setData(data).build()));
        bankServer.server().requestValidation("12345678", "Connexion au site web");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Connexion au site web", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PushErrorActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The device's push token, stored where FirebaseMessaging keeps the token it receives, and handed to the app's messaging service. */
    private void deviceToken(String token) throws Exception {
        FirebaseApp firebase = FirebaseApp.getInstance(EncodedStringLoader.getDecodedString(com.cm_prod.bad.R.string.firebase_app_id));
        FirebaseMessaging messaging = firebase.get(FirebaseMessaging.class);
        Object store = invoke(FirebaseMessaging.class, null, "getStore", new Class<?>[] {Context.class}, app);
        Object metadata = field(messaging, "metadata");
        invoke(store.getClass(), store, "saveToken", new Class<?>[] {String.class, String.class, String.class, String.class},
                invoke(FirebaseMessaging.class, messaging, "getSubtype", new Class<?>[0]), firebase.getOptions().getGcmSenderId(), token,
                invoke(metadata.getClass(), metadata, "getAppVersionCode", new Class<?>[0]));
        Robolectric.setupService(PushRoutingActivity.class).onNewToken(token);
    }

    /** A receiver of the app waits for the push of this flow id (PushReceiverFlow.awaitPushWithTimeout). */
    private boolean awaited(String id) {
        try {
            LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
            synchronized (field(local, "mReceivers")) {
                return ((Map<?, ?>) field(local, "mActions")).containsKey(id);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object invoke(Class<?> type, Object target, String name, Class<?>[] parameters, Object... arguments) throws Exception {
        java.lang.reflect.Method method = type.getDeclaredMethod(name, parameters);
        method.setAccessible(true);
        return method.invoke(target, arguments);
    }

    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void marketingNotificationClickOpensItsLink() {
        Bundle payload = new Bundle();
        payload.putString("a4sid", "42");
        payload.putString("a4surl", "msgs://");
        notifications.notify("42".hashCode(), new Notification());
        app.sendBroadcast(new Intent("com.ad4screen.sdk.notification.action.CLICK").setClass(app, NotificationActionsReceiver.class)
                .putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", payload));
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("msgs://", opened.getDataString());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
