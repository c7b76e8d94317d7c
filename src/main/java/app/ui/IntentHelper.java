/*
 * Builds and launches intents for calendar entries, SMS, email, web links, the phone dialer, maps,
 * app stores and sharing, and shows toasts from string resources. Most launchers end in
 * startIntent, which adds FLAG_ACTIVITY_NEW_TASK, starts the activity and, when no activity can
 * handle the intent, logs through BundleHelper.logError and returns false. shareText and sharePdf
 * go through startChooser instead. showToast decodes prefixed resource strings with
 * decodeBase64Xor, the same reverse-and-XOR scheme as EncodedStringLoader. The two calendar
 * launchers also put a bypass extra on the current BaseActivity's intent before launching.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

public final class IntentHelper {
    private static byte xorKey = 127;
    private static int stateIndex = 1;
    private static int tempIndex;

    /**
     * Opens the calendar app's insert screen prefilled with title, description and location, with
     * availability 0, which CalendarContract.Events defines as busy. Returns startIntent's result.
     */
    public static final boolean addCalendarEvent(Context context, String title, String description, String location, DateValue begin, DateValue end) {
        Intent intentAddFlags;
        NullChecks.checkNotNullParameter(context, "");
        Intent intentPutExtra = new Intent("android.intent.action.INSERT").setData(CalendarContract.Events.CONTENT_URI).putExtra("title", title).putExtra("description", description).putExtra("eventLocation", location).putExtra("availability", 0);
        // Begin and end are optional; a null one leaves its extra out of the intent.
        if (begin != null) {
            intentPutExtra.putExtra("beginTime", begin.getTimeInMillis());
        }
        if (end != null) {
            intentPutExtra.putExtra("endTime", end.getTimeInMillis());
        }
        NullChecks.checkNotNullExpressionValue(intentPutExtra, "");
        // The bypass extra goes on the intent of the BaseActivity returned by getAppCallbacks, not
        // on the calendar intent. The step is skipped when that activity or its intent is null.
        BaseActivity appCallbacks = EIApplication.getInstance().getAppCallbacks();
        if (appCallbacks != null && (intentAddFlags = appCallbacks.getIntent()) != null) {
            intentAddFlags.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
        }
        return startIntent(intentPutExtra, context);
    }

    public static final boolean openCalendar(Context context) {
        Intent intentAddFlags;
        NullChecks.checkNotNullParameter(context, "");
        Uri.Builder builderBuildUpon = CalendarContract.CONTENT_URI.buildUpon();
        builderBuildUpon.appendPath("time");
        ContentUris.appendId(builderBuildUpon, System.currentTimeMillis());
        BaseActivity appCallbacks = EIApplication.getInstance().getAppCallbacks();
        if (appCallbacks != null && (intentAddFlags = appCallbacks.getIntent()) != null) {
            intentAddFlags.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
        }
        return startIntent(new Intent("android.intent.action.VIEW").setData(builderBuildUpon.build()), context);
    }

    public static final boolean sendSms(Context context, String body) {
        NullChecks.checkNotNullParameter(context, "");
        // The sms: URI names no recipient, so only the body is prefilled, through the sms_body
        // extra.
        Intent intentPutExtra = new Intent("android.intent.action.VIEW").putExtra("sms_body", body);
        intentPutExtra.setData(Uri.parse("sms:"));
        return startIntent(intentPutExtra, context);
    }

    /**
     * Default-argument bridge. Bits 1, 2 and 4 of i clear address, subject and body; for example, i = 6
     * keeps the address but drops the subject and body. obj is ignored.
     */
    public static boolean sendEmail(Context context, String address, String subject, String body, int i, Object obj) {
        if ((i & 1) != 0) {
            address = null;
        }
        if ((i & 2) != 0) {
            subject = null;
        }
        if ((i & 4) != 0) {
            body = null;
        }
        return sendEmail(context, address, subject, body);
    }

    public static final boolean sendEmail(Context context, String address, String subject, String body) {
        NullChecks.checkNotNullParameter(context, "");
        // A null address becomes an empty string, which gives a mailto: URI with no recipient.
        // SENDTO with a mailto URI narrows the handlers to email apps.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", address == null ? "" : address, null));
        // Subject and body extras are only added when non-null, so the email app starts with those
        // fields blank.
        if (subject != null) {
            intent.putExtra("android.intent.extra.SUBJECT", subject);
        }
        if (body != null) {
            intent.putExtra("android.intent.extra.TEXT", body);
        }
        return startIntent(intent, context);
    }

    public static final boolean openUrl(Context context, String url) {
        NullChecks.checkNotNullParameter(context, "");
        // The view intent already carries NEW_TASK for non-Activity contexts, and startIntent adds
        // it again for every context.
        return startIntent(buildViewIntent(context, url), context);
    }

    public static final Intent buildViewIntent(Context context, String url) {
        Intent flags = new Intent("android.intent.action.VIEW").setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
            // non-Activity context.
            flags.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return flags;
    }

    public static final boolean dialPhone(Context context, String phoneNumber) {
        NullChecks.checkNotNullParameter(context, "");
        NullChecks.checkNotNullParameter(phoneNumber, "");
        Intent intent = new Intent("android.intent.action.VIEW");
        // For example, "555" gives tel:555. A VIEW on a tel: URI opens the dialer with the number
        // filled in; it does not place the call.
        intent.setData(Uri.parse("tel:".concat(String.valueOf(phoneNumber))));
        return startIntent(intent, context);
    }

    public static final boolean openMap(Context context, double latitude, double longitude, String label) {
        NullChecks.checkNotNullParameter(context, "");
        NullChecks.checkNotNullParameter(label, "");
        Intent intent = new Intent("android.intent.action.VIEW");
        // For example, latitude = 10.0, longitude = 20.0 and label = "Pin" give geo:10.0,20.0?q=10.0,20.0(Pin).
        // The q form asks map apps to drop a labelled marker.
        String coordinates = latitude + "," + longitude;
        intent.setData(Uri.parse("geo:" + coordinates + "?q=" + coordinates + "(" + label + ")"));
        boolean zStartIntent = startIntent(intent, context);
        // When nothing handles the geo: URI, a fixed string resource is shown as a short toast
        // before false is returned.
        if (!zStartIntent) {
            showToast(context, 2131887349);
        }
        return zStartIntent;
    }

    public static final void showToast(Context context, int i) {
        int i2 = stateIndex + 25;
        tempIndex = i2 % 128;
        int i3 = i2 % 2;
        NullChecks.checkNotNullParameter(context, "");
        // Plain resource strings are shown as they are; a value that starts with the
        // three-character prefix is decoded first.
        String string = context.getString(i);
        CharSequence charSequenceSubstring = string;
        if ((string.startsWith("%-\"") ? 6 : 24) != 24) {
            int i4 = stateIndex;
            int i5 = i4 + 81;
            tempIndex = i5 % 128;
            int i6 = i5 % 2;
            String strInternal = string.substring(3);
            Object[] objArr = new Object[1];
            decodeBase64Xor(strInternal, objArr);
            string = ((String) objArr[0]).intern();
            charSequenceSubstring = string;
            // The raw resource text is read again so any spans it holds can be copied onto the
            // decoded string over positions 0 to the decoded length. This keeps the resource's
            // styling.
            CharSequence text = context.getText(i);
            if (text instanceof Spanned) {
                SpannableString spannableString = new SpannableString(charSequenceSubstring);
                TextUtils.copySpansFrom((SpannedString) text, 0, string.length(), Object.class, spannableString, 0);
                charSequenceSubstring = spannableString;
            }
        }
        Toast.makeText(context, charSequenceSubstring, Toast.LENGTH_SHORT).show();
    }

    public static final boolean openStore(Context context, String packageName, boolean useMarketScheme) {
        NullChecks.checkNotNullParameter(context, "");
        NullChecks.checkNotNullParameter(packageName, "");
        return startIntent(useMarketScheme ? buildMarketIntent(context, packageName) : buildAppMarketIntent(context, packageName), context);
    }

    public static final Intent buildAppMarketIntent(Context context, String packageName) {
        NullChecks.checkNotNullParameter(context, "");
        NullChecks.checkNotNullParameter(packageName, "");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("appmarket://details?id=".concat(String.valueOf(packageName))));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static final Intent buildMarketIntent(Context context, String packageName) {
        NullChecks.checkNotNullParameter(context, "");
        NullChecks.checkNotNullParameter(packageName, "");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=".concat(String.valueOf(packageName))));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Default-argument bridge like the sendEmail one: bits 1, 2 and 4 of i clear chooserTitle,
     * subject and text. For example, i = 3 keeps only the text. obj is ignored.
     */
    public static boolean shareText(Context context, String chooserTitle, String subject, String text, int i, Object obj) {
        if ((i & 1) != 0) {
            chooserTitle = null;
        }
        if ((i & 2) != 0) {
            subject = null;
        }
        if ((i & 4) != 0) {
            text = null;
        }
        return shareText(context, chooserTitle, subject, text);
    }

    public static final boolean shareText(Context context, String chooserTitle, String subject, String text) {
        NullChecks.checkNotNullParameter(context, "");
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the receiving activity open in its own document task in
        // the recents list.
        Intent intentAddFlags = new Intent("android.intent.action.SEND").addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Subject and text extras are put even when null, unlike sendEmail, which skips null ones.
        intentAddFlags.putExtra("android.intent.extra.SUBJECT", subject);
        intentAddFlags.putExtra("android.intent.extra.TEXT", text);
        intentAddFlags.setType("text/plain");
        // chooserTitle becomes the chooser title; null leaves the system's default title.
        return startChooser(intentAddFlags, context, chooserTitle);
    }

    private static final boolean startChooser(Intent intent, Context context, String title) {
        try {
            // The chooser wraps the share intent. NEW_TASK is added only to the chooser, and only
            // for non-Activity contexts. A missing handler is logged with the inner intent and
            // turns into false.
            Intent chooser = Intent.createChooser(intent, title);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            BundleHelper.logError(e, intent);
            return false;
        }
    }

    public static final boolean canHandleIntent(Context context, Intent intent) {
        NullChecks.checkNotNullParameter(context, "");
        NullChecks.checkNotNullParameter(intent, "");
        try {
            // Flags 0 lists every matching activity, not only those accepting CATEGORY_DEFAULT.
            // Any exception from the package manager is treated as no handler.
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Returns true once startActivity returns, and false after logging when it throws
     * ActivityNotFoundException. Other exceptions, such as SecurityException, reach the caller.
     */
    public static final boolean startIntent(Intent intent, Context context) {
        NullChecks.checkNotNullParameter(context, "");
        if (intent != null) {
            try {
                // NEW_TASK is added to every non-null intent, whatever the context type, on top of
                // any flags the caller already set.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ActivityNotFoundException e) {
                BundleHelper.logError(e, intent);
                return false;
            }
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            BundleHelper.logError(e, intent);
            return false;
        }
    }

    public static final boolean sharePdf(Activity activity, Uri uri) {
        NullChecks.checkNotNullParameter(activity, "");
        // Sends the URI as EXTRA_STREAM with type application/pdf; the null title gives the
        // chooser its default title.
        Intent intentAddFlags = new Intent("android.intent.action.SEND").addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intentAddFlags.putExtra("android.intent.extra.STREAM", uri);
        intentAddFlags.setType("application/pdf");
        return startChooser(intentAddFlags, activity, null);
    }

    private static void decodeBase64Xor(String str, Object[] objArr) {
        byte[] bArrDecode = Base64.decode(str, 0);
        byte[] bArr = new byte[bArrDecode.length];
        // Output byte i is input byte length-1-i XORed with xorKey, so decoded bytes 0x41, 0x42
        // become 0x3D, 0x3E. Base64 flag 0 is DEFAULT, and malformed input throws
        // IllegalArgumentException.
        for (int i = 0; i < bArrDecode.length; i++) {
            bArr[i] = (byte) (bArrDecode[(bArrDecode.length - 1) - i] ^ xorKey);
        }
        objArr[0] = new String(bArr, StandardCharsets.UTF_8);
    }
}
