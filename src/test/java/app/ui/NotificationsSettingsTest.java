/*
 * Drives push, push-preference, settings-stream, consent, language and permission code directly,
 * building each input in the test and asserting on the objects returned. Push maps go through the
 * push message factory, and each result is cast to the content class the test expects. The
 * preference tests start a stub bank server, send it form posts with OkHttp through post, and
 * parse the reply bytes with a typed parser fed by source, stopping the server in a finally block.
 * The broadcast tests subscribe first, then send, then idle the main looper so that queued
 * delivery runs before the assertions.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cm_prod.bad.R;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import stubs.server.BankServer;

/**
 * Notifications and push: job M1 (a push payload becomes the app's push content; a marketing push reads
 * "_msg"), M2 (push categories sent and read back as the device's preferences), M3 (the wait for a security
 * push). Settings: the settings lists of jobs N1, N2, N4 (and M2's notification list) wait for the sources
 * of their switches; job N2 (the privacy choice and the consent are kept); job N3 (the languages the picker
 * offers, the choice kept); job N5 (which runtime permissions still need asking). The app's own Application
 * stops at its start, so these run under a plain Application, one level below the screens (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationsSettingsTest {

    @Test
    public void pushPayloadBecomesItsContent() {
        // The cast is part of the check: if the factory builds another content class for this
        // "type", the test fails with a ClassCastException.
        NomoPushContent nomo = (NomoPushContent) PushMessageFactory.Companion.createPushMessage(Map.of(
                "type", "NOMO", "alert", "Nouveau message", "title", "Messagerie", "spid_link", "spid/page/menu",
                "function_code", "MSG"));
        assertEquals(PushType.NOMO, nomo.getType());
        assertEquals("Nouveau message", nomo.getMessageText());
        assertEquals("Messagerie", nomo.getTitleText());
        // The spid_link string is expected as a Link of RELATIVE type, compared by equality.
        assertEquals(new Link("spid/page/menu", Link.LinkType.RELATIVE), nomo.getSpidLink());
        assertEquals("MSG", nomo.getFunctionCode());
        SecurityPushContent security = (SecurityPushContent) PushMessageFactory.Companion.createPushMessage(Map.of(
                "type", "SECURITY", "userId", "12345678", "transactionId", "VT1", "usage", "mobile"));
        assertEquals("VT1", security.getTransactionId());
        assertEquals(SecurityPushContent.Usage.mobile, security.getUsage());
        // The "userId" value is read back through getUniqueId.
        assertEquals("12345678", security.getUniqueId());
    }

    @Test
    public void marketingPushTakesItsTextFromMsg() {
        // Both "_msg" and "alert" are given, so the assertion shows that "_msg" supplies the text
        // of an ADOBE push.
        AdobePushContent offer = (AdobePushContent) PushMessageFactory.Companion.createPushMessage(Map.of(
                "type", "ADOBE", "_msg", "Votre offre", "alert", "autre", "spid_link", "spid/page/offers",
                "parameters", "{\"id\":\"7\"}"));
        assertEquals("Votre offre", offer.getMessageText());
        // The "parameters" JSON string {"id":"7"} is expected to arrive as the link's parameter
        // map.
        assertEquals(Map.of("id", "7"), offer.getSpidLink().getParameters());
    }

    @Test
    public void pushNeedingLoginOrWithoutType() {
        NomoPushContent secured = (NomoPushContent) PushMessageFactory.Companion.createPushMessage(Map.of(
                "type", "NOMO", "spid_link", "spid/page/accounts", "needs_authentication", "true"));
        // A needs_authentication value of "true" becomes an AuthState(true) prerequisite on the
        // link.
        assertEquals(new AuthState(true), secured.getSpidLink().getPrerequisites());
        // Without a function_code key the getter gives an empty string, not null.
        assertEquals("", secured.getFunctionCode());
        // An unknown type still yields a content object, whose type is null, while a null map
        // yields no object at all.
        assertNull(PushMessageFactory.Companion.createPushMessage(Map.of("type", "UNKNOWN")).getType());
        assertNull(PushMessageFactory.Companion.createPushMessage(null));
    }

    @Test
    public void pushCategoriesAreTheDevicePreferences() throws Exception {
        // The server is built with port 0, and post reaches it through its baseUrl.
        BankServer server = new BankServer(0).start();
        try {
            // The token T1 is registered first, and the later calls use the same token; the
            // refused-device test shows what an unregistered token gets.
            post(server, "ws/push/register", "token", "T1", "deviceModel", "robolectric");
            // After CPT_N is added, the preferences are expected to list CPT as disabled while MSG
            // and SEC stay enabled.
            post(server, "ws/push/categories", "token", "T1", "mode", FunctionMode.ADD.toString(), "categories", "CPT_N");
            PushPreferencesResponse prefs = new TypedResponseParser<>(PushPreferencesResponse.class)
                    .parse(source(post(server, "ws/push/preferences", "token", "T1")), Headers.of()).blockingGet();
            assertTrue(prefs.getDeviceEnrolled());
            Map<String, Boolean> enabled = new LinkedHashMap<>();
            // Map equality ignores order, so the LinkedHashMap's ordering plays no part in the
            // comparison; only the codes and flags matter.
            for (PreferenceItem item : prefs.getPreferences().get(0).getPreferenceItems()) enabled.put(item.getFunctionCode(), item.isEnabled());
            assertEquals(Map.of("MSG", true, "CPT", false, "SEC", true), enabled);
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushCategoriesOfAnUnknownDeviceAreRefused() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            // The token NONE was never registered on this server.
            ApiResponse refused = new TypedResponseParser<>(ApiResponse.class)
                    .parse(source(post(server, "ws/push/categories", "token", "NONE", "mode", "ADD", "categories", "MSG")), Headers.of())
                    .blockingGet();
            // The refusal is read from the parsed body's return code, 61 here; post returns the
            // body without checking the HTTP status.
            assertEquals(61, refused.getReturnCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void securityPushWait() {
        PushReceiverFlow flow = new PushReceiverFlow(RuntimeEnvironment.getApplication(), "ENROLMENT");
        // test() subscribes before the broadcast is sent.
        TestObserver<ApiResult> received = flow.awaitPushWithTimeout(60, false).test();
        flow.sendLocalBroadcast("{\"validationTransactionId\":\"VT1\"}");
        // LocalBroadcastManager delivers through the main looper, so idling it runs the queued
        // broadcast before the values are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ApiResult> results = received.values();
        // The first emission is an EmptyResult placeholder, and the second a SuccessResult
        // carrying the broadcast's JSON string unchanged, after which the stream completes.
        assertTrue(results.get(0) instanceof EmptyResult);
        assertEquals("{\"validationTransactionId\":\"VT1\"}", ((SuccessResult) results.get(1)).getResponse());
        received.assertComplete();
    }

    @Test
    public void securityPushWithoutPayload() {
        TestObserver<ApiResult> received = new PushReceiverFlow(RuntimeEnvironment.getApplication(), "PIN")
                .awaitPushWithTimeout(60, false).test();
        // A bare Intent with this action and no payload still ends the wait, but the second
        // emission is an ErrorResult, and the stream completes.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("PIN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.values().get(1) instanceof ErrorResult);
        received.assertComplete();
    }

    @Test
    public void settingsListWaitsForItsSwitches() {
        PushPreferencesResponse prefs = new PushPreferencesResponse();
        ConditionalItem push = switchOn(Observable.just(new SuccessResult(prefs, null)));
        ItemGroup group = new ItemGroup("Notifications", List.of(push));
        // blockingLast waits for the final emission. When every switch succeeds, that emission is
        // a SuccessResult holding the same group list, and the switch's value is the source's
        // response object itself, as assertSame checks.
        SuccessResult shown = (SuccessResult) new SettingsStreams().filterCategories(List.of(group)).blockingLast();
        assertEquals(List.of(group), shown.getResponse());
        assertSame(prefs, push.getValue());
        ErrorResult failed = new ErrorResult(null, 3, "Indisponible");
        // With one switch succeeding and one failing, the last emission is the failure's
        // ErrorResult, so a single failed switch stands in for the whole list.
        ApiResult refused = new SettingsStreams().filterCategories(List.of(new ItemGroup(null,
                List.of(switchOn(Observable.just(new SuccessResult(prefs, null))), switchOn(Observable.just(failed)))))).blockingLast();
        assertEquals(failed, refused);
    }

    @Test
    public void privacyChoiceIsKept() {
        // The Store helper is built before any preference is read, here and in the language test.
        new OnboardingWebMapsTest.Store();
        // Removing the key first makes the initial false independent of what earlier tests stored.
        SecurePreferences.Companion.removeAll(new String[] {"IS_VALID_PIANO_CONSENT"});
        assertFalse(new ConsentPreferences2().isValidPianoConsent());
        // Applying a choice, even OPTOUT, marks the consent valid, and optIn afterwards changes
        // the recorded choice to OPTIN.
        new ConsentPreferences2().applyConsentChoice(AnalyticsPrefs.Choice.OPTOUT);
        assertTrue(new ConsentPreferences2().isValidPianoConsent());
        assertEquals(AnalyticsPrefs.Choice.OPTOUT, DclicAnalytics.ConsentManager.getAnalyticsConsent());
        new ConsentPreferences2().optIn();
        assertEquals(AnalyticsPrefs.Choice.OPTIN, DclicAnalytics.ConsentManager.getAnalyticsConsent());
    }

    @Test
    public void languagesOfThePicker() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        List<String> titles = new ArrayList<>();
        // Each code from the languages array is mapped through fromCode to its full name, expected
        // in array order: French, then English.
        for (String code : context.getResources().getStringArray(R.array.languages)) {
            titles.add(LanguageRegistry.Language.Companion.fromCode(code).getFullLanguage(context));
        }
        assertEquals(List.of("Français", "English"), titles);
        // fromCode accepts the upper-case "EN" and maps it to Locale.UK, while "de" has no
        // language and yields null.
        assertEquals(Locale.UK, LanguageRegistry.Language.Companion.fromCode("EN").getLocale());
        assertNull(LanguageRegistry.Language.Companion.fromCode("de"));
        new OnboardingWebMapsTest.Store();
        LanguageRegistry.INSTANCE.setLanguage(LanguageRegistry.Language.ENGLISH);
        assertEquals(Locale.UK, LanguageRegistry.INSTANCE.getLocale());
        LanguageRegistry.INSTANCE.setLanguage(LanguageRegistry.Language.FRENCH);
        assertEquals(Locale.FRANCE, LanguageRegistry.INSTANCE.getLocale());
    }

    @Test
    public void permissionsStillToAsk() {
        // Only the camera is granted, so of the two requests just location should remain after
        // filtering.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequest camera = permission(Manifest.permission.CAMERA, PermissionRequest.MANDATORY);
        PermissionRequest location = permission(Manifest.permission.ACCESS_FINE_LOCATION, PermissionRequest.OPTIONNAL);
        List<PermissionRequest> missing = PermissionRequester.PermissionHelper.filterRequiredPermissions(
                RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(camera, location)));
        assertEquals(List.of(location), missing);
        // The check looks at the required type alone: false for the optional location, true for
        // the mandatory camera even though it is granted.
        assertFalse(PermissionRequester.PermissionHelper.hasMandatoryPermission(new ArrayList<>(missing)));
        assertTrue(PermissionRequester.PermissionHelper.hasMandatoryPermission(new ArrayList<>(List.of(camera))));
        // An empty input list yields null rather than an empty list.
        assertNull(PermissionRequester.PermissionHelper.filterRequiredPermissions(RuntimeEnvironment.getApplication(), new ArrayList<>()));
    }

    private static PermissionRequest permission(String name, int requiredType) {
        // Each request lists only its own permission name, with IMPLICIT and null for the
        // remaining arguments.
        return new PermissionRequest(name, requiredType, PermissionRequest.IMPLICIT, null, new ArrayList<>(List.of(name)), null);
    }

    private static ConditionalItem switchOn(Observable<ApiResult> source) {
        // The switch's state comes from source through a CachedRequest keyed "T6"; the two lambdas
        // return null and true for any input.
        return new ConditionalItem("Notifications", null, null, new CachedRequest(new StreamKey("T6"), source, true),
                on -> null, value -> true);
    }

    private static byte[] post(BankServer server, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The form alternates names and values, so an odd-length array throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + path).post(body.build()).build();
        // try-with-resources closes the response once the whole body has been read into bytes.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    private static InputSource source(byte[] bytes) {
        // No encoding is set on the InputSource, so the parser decides it from the bytes.
        return new InputSource(new ByteArrayInputStream(bytes));
    }
}
