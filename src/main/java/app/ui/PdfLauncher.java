/*
 * Copies a stream into a file under the app's "pdfs" folder and opens it in an outside viewer, and
 * also holds small Callables that load Lottie compositions from a URL, a JSON stream or an asset,
 * or wrap a request in a Lottie result. saveAndView runs in a fixed order: clear temp files, write
 * the file, check the type, build a content URI, set a flag on the host screen's intent, then
 * start the viewer. Any read or write failure becomes FileNotSavedException, and a missing viewer
 * becomes a toast plus a report. The nested classes add date formatting, dialog and
 * permission-intent builders, resource ID tables and a ripple background helper, and they share no
 * state with each other.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.e_i.bad.common.file_provider.FileNotSavedException;
import com.e_i.bad.common.file_provider.NoReaderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Callable wrapper that hands its context and two strings (url, cache key) to Lottie's fromUrlSync when run. The
 * no-argument constructor leaves all three fields null, and call() then forwards those nulls.
 */
public final class PdfLauncher implements Callable {
    private Context context;
    private String firstArg;
    private String secondArg;

    /**
     * Stores the three values exactly as given and does not check them, so any null reaches
     * fromUrlSync unchanged when call() runs.
     */
    public PdfLauncher(Context context, String firstArg, String secondArg) {
        this.context = context;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * fromUrlSync blocks the calling thread until the load finishes, so call() belongs on a
     * background executor; load errors come back inside the returned LottieResult.
     */
    @Override
    public Object call() {
        return LottieCompositionFactory.fromUrlSync(context, firstArg, secondArg);
    }

    public PdfLauncher() {
    }

    /**
     * Owns sourceStream from here on and closes it whether the copy succeeds or fails. The
     * declared throws mark the two outcomes: write failures surface as FileNotSavedException,
     * while a missing viewer is handled inside this method.
     */
    private static void saveAndView(Context context, InputStream sourceStream, String fileName, String mimeType) throws FileNotSavedException, NoReaderException {
        // Runs before the new file is created, so this cleanup cannot remove the file this call is
        // about to write.
        TempFileCleaner.clearTempFiles(context);
        try {
            // Uses the files directory from AppContext rather than from the passed context. The
            // result of mkdirs is ignored: if the folder cannot be made, the FileOutputStream
            // below throws FileNotFoundException, an IOException, which the outer catch turns into
            // FileNotSavedException.
            File dir = new File(AppContext.getAppContext().getFilesDir(), "pdfs/");
            dir.mkdirs();
            // fileName is used as given; a file of the same name already in the folder is
            // truncated and overwritten, because FileOutputStream opens in replace mode by
            // default.
            File pdfTempFile = new File(dir, fileName);

            // Try-with-resources closes both the caller's stream and the output, in reverse order,
            // even when read or write throws.
            try (InputStream in = sourceStream;
                 FileOutputStream fos = new FileOutputStream(pdfTempFile)) {
                final byte[] buf = new byte[1024];
                int len;
                // read may return fewer than 1024 bytes and returns -1 only at end of stream. For
                // example, a 2500-byte stream might arrive as 1024, 1024 and 452 bytes, and
                // writing only len bytes keeps stale buffer contents out of the last chunk.
                while ((len = in.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }
            // Reached only after the copy, so a null type leaves the written file on disk and then
            // ends in FileNotSavedException. Rejecting it here keeps null out of setDataAndType
            // and out of the split in the error branch.
            if (mimeType == null)
                throw new FileNotSavedException();

            // The authority is the package name, so the manifest must declare a FileProvider with
            // that authority and a path that covers files/pdfs. Otherwise getUriForFile throws
            // IllegalArgumentException, which this method does not catch.
            Uri pdfUri = FileProvider.getUriForFile(context,
                    context.getPackageName(),
                    pdfTempFile);
            
            // setDataAndType sets data and type together; calling setData and then setType
            // separately would make each call clear the other.
            Intent objIntent = new Intent(Intent.ACTION_VIEW, pdfUri);
            objIntent.setDataAndType(pdfUri, mimeType);
            // Without this grant the receiving app cannot read the content URI, because the file
            // sits in this app's private storage.
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Puts the bypass extra on the host intent before startActivity runs. It prefers the
            // intent from the registered callbacks, and the accessor is called twice, once to test
            // and once to use.
            if (AppContext.getInstance().getAppCallbacks() != null)
                AppContext.getInstance().getAppCallbacks().getIntent().putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
            else {
                // Fallback when no callbacks are registered: only an Activity context carries an
                // intent. Any other context, such as an application context, gets no flag.
                if (context instanceof Activity)
                    ((Activity) context).getIntent().putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
            }
            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity propagates unchanged.
            try {
                context.startActivity(objIntent);
            } catch (ActivityNotFoundException ex) {
                // Fills {type} with the MIME subtype. For "application/pdf", split("/") gives
                // ["application", "pdf"], length 2, so "pdf" is used. A type with no slash, such
                // as "text", splits into one element and is used whole.
                String readerErrorMsg = Localizer.from("Une application pour lire les {type} doit être installée sur le téléphone pour continuer.")
                        .put("type", mimeType.split("/").length > 1 ? mimeType.split("/")[1] : mimeType)
                        .format().toString();
                Toast.makeText(context, readerErrorMsg, Toast.LENGTH_SHORT).show();
                // The failure is reported with the platform message rather than thrown, so the
                // caller returns normally after the toast.
                AppContext2.report(new NoReaderException(), ex.getMessage());
            }
        } catch (IOException e) {
            // The IOException is logged, then replaced by a FileNotSavedException that does not
            // carry the original cause.
            Logger.Log2.info(e);
            throw new FileNotSavedException();
        }
    }

    /**
     * Fixes the type to "application/pdf", so the null-type check in saveAndView never triggers
     * through this entry point.
     */
    public static void saveAndViewPdf(Context context, InputStream sourceStream, String fileName) throws FileNotSavedException, NoReaderException {
        saveAndView(context, sourceStream, fileName, "application/pdf");
    }

    /**
     * Callable that hands a stream and a string (cache key) to Lottie's fromJsonInputStreamSync. The no-argument
     * constructor leaves both null.
     */
    public static final class AppCodeChecker implements java.util.concurrent.Callable {
        private InputStream stream;
        private String argument;

        /**
         * Keeps the stream reference, and the no-argument constructor leaves it null, so call()
         * must only run on an instance built with this constructor.
         */
        public AppCodeChecker(InputStream stream, String argument) {
            this.stream = stream;
            this.argument = argument;
        }

        /**
         * Synchronous like the other loaders: the JSON is parsed on the calling thread, and parse
         * errors come back inside the LottieResult instead of being thrown.
         */
        @Override
        public Object call() throws Exception {
            return LottieCompositionFactory.fromJsonInputStreamSync(stream, argument);
        }

        public AppCodeChecker() {
        }

        /**
         * True only when all three parts hold. A null account short-circuits before getAppCode is
         * called, and the feature flag is read only when the code matches. For example, code 5
         * with the flag off gives false, and code 6 with the flag on also gives false.
         */
        public static boolean isAppCodeAllowed(Account account) {
            return account != null && (account.getAppCode() == 7 || account.getAppCode() == 5) && FeatureFlags.isCreditEnabled();
        }
    }

    /**
     * Binds a fixed float to each incoming request and passes both to presenter.process.
     */
    public static final class DateFormatter implements Presenter.RequestListener {
        private Presenter presenter;
        private float value;

        public DateFormatter(Presenter presenter, float value) {
            this.presenter = presenter;
            this.value = value;
        }

        @Override
        public void onRequest(Request2 request) {
            // Only an instance built with the two-argument constructor can take requests: the
            // no-argument one leaves presenter null, so this line would throw
            // NullPointerException.
            presenter.process(value, request);
        }

        public DateFormatter() {
        }

        /**
         * The numerical-format flag wins over everything else. Otherwise the first matching case
         * picks the pattern: today gives "HH:mm" (for example 14:05), a date accepted by
         * Validators gives "d MMM" (day and short month name in the default locale), and any other
         * date gives "dd/MM/yyyy".
         */
        public static String formatDate(DateValue date) {
            if (FeatureFlags.isNumericalDateFormat())
                return DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER.format(date);

            SimpleDateFormat dateFormat;
            // Checked before the Validators test, so today's date always shows as a time, even
            // when it would also pass that test.
            if (DateUtils.isToday(date.getTimeInMillis()))
                dateFormat = new SimpleDateFormat("HH:mm");
            else if (Validators.Companion.isValid(date))
                dateFormat = new SimpleDateFormat("d MMM");
            else
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // A new SimpleDateFormat is built on every call, so no instance is shared between
            // threads; that matters because SimpleDateFormat is not thread-safe. Formatting uses
            // the device's default time zone.
            return dateFormat.format(date.getDate());
        }

        public static int getMonth(DateValue date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date.getDate());
            // Calendar.MONTH is zero-based: January is 0 and December is 11. Add 1 before showing
            // it to a user.
            return c.get(Calendar.MONTH);
        }

        public static int getYear(DateValue date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date.getDate());
            // Calendar.YEAR is the full year. Both helpers read the date in the default time zone,
            // so near midnight on New Year's Eve the result depends on the device zone.
            return c.get(Calendar.YEAR);
        }
    }

    /**
     * Callable that returns its request (a loaded composition) as a Lottie result. The no-argument constructor
     * leaves it null.
     */
    public static final class DialogFactory implements java.util.concurrent.Callable {
        /**
         * The request handed to LottieResult as its value; call() does no loading of its own.
         */
        private Request2 request;

        public DialogFactory(Request2 request) {
            this.request = request;
        }

        @Override
        public Object call() throws Exception {
            // Wraps the request as a successful result, so callers expecting an async load get an
            // already-finished one.
            return new LottieResult<>(request);
        }

        public DialogFactory() {
        }

        /**
         * Title and button label are fixed French strings, and the layout is the error dialog
         * resource. The dialog is created but not shown.
         */
        public static MessageDialog buildErrorDialog(String message, Context context) {
            return MessageDialog.create("Erreur", message, "Valider", com.cm_prod.bad.R.layout.re_dialog_error);
        }

        /**
         * Only creates the dialog; showing and dismissing it is left to the caller.
         */
        public static LoadingDialog buildLoadingDialog(String loadingMessage) {
            return LoadingDialog.newInstance(loadingMessage, com.cm_prod.bad.R.layout.re_dialog_loading);
        }

        /**
         * Delegates with the default labels "Valider" and "Annuler", and the listener receives the
         * user's choice.
         */
        public static ActionDialog buildValidateDialog(String message, Context context, ActionListener2 dialogListener) {
            return buildValidateDialogWithLabels(message, "Valider", "Annuler", context, dialogListener);
        }

        /**
         * The title is always "Info". The two labels are passed through unchecked, in positive
         * then negative order.
         */
        public static ActionDialog buildValidateDialogWithLabels(String message, String onlyPositiveLabel, String onlyNegativeLabel,
                                                                   Context context, ActionListener2 dialogListener) {
            return ActionDialog.newInstance("Info", message,
                    onlyPositiveLabel, onlyNegativeLabel, com.cm_prod.bad.R.layout.re_dialog_validate, dialogListener);
        }
    }

    /**
     * Same shape as DateFormatter, but routes requests to presenter.processAlternate. It also
     * needs the two-argument constructor before onRequest is called.
     */
    public static final class IntentFactory implements Presenter.RequestListener {
        private Presenter presenter;
        private float value;

        public IntentFactory(Presenter presenter, float value) {
            this.presenter = presenter;
            this.value = value;
        }

        @Override
        public void onRequest(Request2 request) {
            presenter.processAlternate(value, request);
        }

        public IntentFactory() {
        }

        /**
         * The list of PermissionRequest objects is handed straight to PermissionActivity, which
         * builds the intent.
         */
        public static Intent buildIntent(Context context, ArrayList<PermissionRequest> extras) {
            return PermissionActivity.createPermissionIntentNoOriginal(context, extras);
        }

        /**
         * args goes into the intent builder, not into the Pair, and the Pair's second value is
         * always null. Callers must not expect to read a Bundle back from it; the Intent parameter
         * named activityClassName is forwarded as is.
         */
        public static Pair<Intent, Bundle> buildIntentWithBundle(Context context, Intent activityClassName, Bundle args, ArrayList<PermissionRequest> extras) {
            return new Pair<Intent, Bundle>(PermissionActivity.createPermissionIntent(context, activityClassName, args, extras), null);
        }
    }

    /**
     * Holds int arrays of resource IDs plus position constants. RES_IDS_1 is the only array
     * visible outside this class, and RES_IDS_5 has length 0.
     */
    public static final class ResourceIds {
        /**
         * Holds nine entries, so its valid positions are 0 to 8, the same values that INDEX_0
         * through INDEX_8 hold.
         */
        public final static int[] RES_IDS_1 = { 2130968581, 2130968934, 2130968935, 2130968936, 2130969020, 2130969203, 2130969715, 2130970541, 2130970701 };
        private static int[] RES_IDS_2 = { 2130968689, 2130968699, 2130968700, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968998, 2130969022, 2130969024, 2130969053, 2130969158, 2130969166, 2130969172, 2130969173, 2130969182, 2130969206, 2130969227, 2130969372, 2130969495, 2130969648, 2130969659, 2130969660, 2130970514, 2130970518, 2130970662, 2130970674 };
        private static int[] RES_IDS_3 = { 16842931 };
        private static int[] RES_IDS_4 = { 16843071 };
        private static int[] RES_IDS_5 = {  };
        private static int[] RES_IDS_6 = { 2130968689, 2130968699, 2130968873, 2130969158, 2130970518, 2130970674 };
        private static int[] RES_IDS_7 = { 2130969076, 2130969212 };
        private static int[] RES_IDS_8 = { 16842994, 2130968771, 2130968773, 2130969353, 2130969354, 2130969490, 2130969757, 2130969759 };
        private static int[] RES_IDS_9 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        private static int[] RES_IDS_10 = { 16842960, 16843161 };
        private static int[] RES_IDS_11 = { 16843161, 16843849, 16843850, 16843851 };
        private static int[] RES_IDS_12 = { 16842964, 16843919, 16844096, 2130969053, 2130969077, 2130969341, 2130969342, 2130970500 };
        private static int[] RES_IDS_13 = { 2130970492, 2130970493, 2130970496, 2130970497 };
        private static int[] RES_IDS_14 = { 2130969337, 2130969338 };
        private static int[] RES_IDS_15 = { 16843033, 2130970481, 2130970660, 2130970661 };
        private static int[] RES_IDS_16 = { 16843074, 2130970656, 2130970657, 2130970658 };
        private static int[] RES_IDS_17 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
        private static int[] RES_IDS_18 = { 16842804, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041, 2130969057, 2130969105, 2130969130, 2130969139, 2130969254, 2130969346, 2130970568, 2130970609 };
        private static int[] RES_IDS_19 = { 16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968632, 2130968635, 2130968636, 2130968637, 2130968638, 2130968682, 2130968742, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968775, 2130968776, 2130968820, 2130968829, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968907, 2130968908, 2130968915, 2130968970, 2130969013, 2130969014, 2130969015, 2130969026, 2130969028, 2130969043, 2130969044, 2130969046, 2130969047, 2130969048, 2130969172, 2130969196, 2130969349, 2130969350, 2130969351, 2130969352, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969559, 2130969560, 2130969561, 2130969647, 2130969649, 2130969671, 2130969673, 2130969674, 2130969675, 2130969705, 2130969712, 2130969713, 2130969714, 2130970473, 2130970474, 2130970526, 2130970580, 2130970582, 2130970583, 2130970584, 2130970586, 2130970587, 2130970588, 2130970589, 2130970597, 2130970600, 2130970677, 2130970678, 2130970679, 2130970680, 2130970724, 2130970744, 2130970745, 2130970746, 2130970747, 2130970748, 2130970749, 2130970750, 2130970751, 2130970752, 2130970753 };
        private static int[] RES_IDS_20 = { 2130968701, 2130969053, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969167, 2130969549, 2130969554, 2130969555 };
        private static int[] RES_IDS_21 = { 2130969222 };
        private static int[] RES_IDS_22 = { 16843039, 16843840, 2130968701, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130969147, 2130969549, 2130969554, 2130969555, 2130969558, 2130969722, 2130969725 };
        private static int[] RES_IDS_23 = { 2130968639 };
        private static int[] RES_IDS_24 = { 16843071, 16843072, 2130968796, 2130968797, 2130968798, 2130968800, 2130968801, 2130968802, 2130968961, 2130968962, 2130968964, 2130968965, 2130968967 };
        private static int[] RES_IDS_25 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968823, 2130968824, 2130968827, 2130968828, 2130968830, 2130968831, 2130968832, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968845, 2130968846, 2130968847, 2130968849, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130969068, 2130969165, 2130969184, 2130969188, 2130969692, 2130969722, 2130969725, 2130969754, 2130970603, 2130970614 };
        private static int[] RES_IDS_26 = { 2130968822, 2130968841, 2130968842, 2130968843, 2130969718, 2130969760, 2130969761 };
        private static int[] RES_IDS_27 = { 2130968878, 2130968879, 2130968968, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969088, 2130969141, 2130969439, 2130969700, 2130969702, 2130970501, 2130970662, 2130970664, 2130970665, 2130970676 };
        private static int[] RES_IDS_28 = { 2130969267, 2130969268 };
        private static int[] RES_IDS_29 = { 16843173, 16843551, 16844359, 2130968640, 2130969247 };
        private static int[] RES_IDS_30 = { 16843015, 2130968769, 2130968778, 2130968779 };
        private static int[] RES_IDS_31 = { 2130969246, 2130970498 };
        private static int[] RES_IDS_32 = { 16842931, 2130969263, 2130969264, 2130969266, 2130969315, 2130969326, 2130969327 };
        private static int[] RES_IDS_33 = { 2130968678, 2130968679, 2130968709, 2130968881, 2130969037, 2130969145, 2130970472, 2130970644 };
        private static int[] RES_IDS_34 = { 16842766, 2130968701, 2130968702, 2130968741, 2130969053, 2130969068, 2130969094, 2130969095, 2130969165, 2130969176, 2130969438, 2130969657, 2130969692, 2130969722, 2130969725, 2130969754, 2130970716 };
        private static int[] RES_IDS_35 = { 2130968727 };
        private static int[] RES_IDS_36 = { 2130969236, 2130969347 };
        private static int[] RES_IDS_37 = { 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137 };
        private static int[] RES_IDS_38 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969129, 2130969138, 2130969139, 2130969140, 2130970705 };
        private static int[] RES_IDS_39 = { 16843017, 16843264, 2130969142 };
        private static int[] RES_IDS_40 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        private static int[] RES_IDS_41 = { 16843173, 16844052 };
        private static int[] RES_IDS_42 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969024, 2130969027, 2130969443, 2130969753 };
        private static int[] RES_IDS_43 = { 16842931, 16842996, 16842997, 16843137 };
        private static int[] RES_IDS_44 = { 16843436, 16843437 };
        private static int[] RES_IDS_45 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968701, 2130968702, 2130968977, 2130969053, 2130969182, 2130969185, 2130969186, 2130969187, 2130969189, 2130969190, 2130969692, 2130969722, 2130969725, 2130970502, 2130970503 };
        private static int[] RES_IDS_46 = { 16843237, 2130968799, 2130968823, 2130968825, 2130968826, 2130968827, 2130969692, 2130969722, 2130969725, 2130970494, 2130970502, 2130970503 };
        private static int[] RES_IDS_47 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
        private static int[] RES_IDS_48 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968623, 2130968642, 2130968954, 2130969189, 2130969190, 2130969511, 2130969751, 2130970682 };
        private static int[] RES_IDS_49 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969656, 2130970512 };
        private static int[] RES_IDS_50 = { 16842964, 16842973, 16843039, 2130969053, 2130969155, 2130969219, 2130969221, 2130969223, 2130969224, 2130969225, 2130969226, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969239, 2130969242, 2130969444, 2130969722, 2130969725 };
        private static int[] RES_IDS_51 = { 16843126, 16843465, 2130969545 };
        private static int[] RES_IDS_52 = { 2130970491 };
        private static int[] RES_IDS_53 = { 2130969548, 2130969557 };
        private static int[] RES_IDS_54 = { 16842948, 16842987, 16842993, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969262, 2130969688, 2130969767, 2130970482 };
        private static int[] RES_IDS_55 = { 2130969213 };
        private static int[] RES_IDS_56 = { 2130968734 };
        private static int[] RES_IDS_57 = { 16842970, 16843039, 16843296, 16843364, 2130968866, 2130968940, 2130969008, 2130969148, 2130969191, 2130969259, 2130969667, 2130969668, 2130969703, 2130969704, 2130970513, 2130970523, 2130970730 };
        private static int[] RES_IDS_58 = { 2130969764, 2130969765, 2130969766 };
        private static int[] RES_IDS_59 = { 16843039, 2130968622, 2130968671, 2130968698, 2130968701, 2130968702, 2130969053, 2130969433 };
        private static int[] RES_IDS_60 = { 16842930, 16843126, 16843131, 16843362, 2130969648 };
        private static int[] RES_IDS_61 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        private static int[] RES_IDS_62 = { 16843161 };
        private static int[] RES_IDS_63 = { 16843044, 16843045, 16843074, 2130969756, 2130970475, 2130970524, 2130970525, 2130970527, 2130970650, 2130970651, 2130970652, 2130970686, 2130970693, 2130970694 };
        private static int[] RES_IDS_64 = { 16842754, 16842994, 16843087 };
        private static int[] RES_IDS_65 = { 2130970528, 2130970529, 2130970530, 2130970531, 2130970532, 2130970533, 2130970534, 2130970535, 2130970536, 2130970537, 2130970538, 2130970539, 2130970540, 2130970542, 2130970543, 2130970544, 2130970545, 2130970546, 2130970547, 2130970548, 2130970549, 2130970550, 2130970551, 2130970553, 2130970554, 2130970555 };
        private static int[] RES_IDS_66 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969130, 2130969139, 2130970568, 2130970609 };
        private static int[] RES_IDS_67 = { 16842766, 16842906, 16843039, 16843071, 16843088, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969078, 2130969159, 2130969160, 2130969161, 2130969162, 2130969168, 2130969169, 2130969170, 2130969171, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969639, 2130969640, 2130969641, 2130969653, 2130969654, 2130969655, 2130969722, 2130969725, 2130970484, 2130970485, 2130970486, 2130970487, 2130970488, 2130970520, 2130970521, 2130970522 };
        private static int[] RES_IDS_68 = { 16842804, 2130969066, 2130969067 };
        private static int[] RES_IDS_69 = { 16842927, 16843072, 2130968770, 2130968875, 2130968876, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130969372, 2130969373, 2130969434, 2130969444, 2130969492, 2130969493, 2130969648, 2130970514, 2130970516, 2130970517, 2130970662, 2130970666, 2130970667, 2130970668, 2130970669, 2130970670, 2130970671, 2130970672, 2130970673 };
        private static int[] RES_IDS_70 = { 16842752, 16842970, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968634, 2130968703, 2130968747, 2130968748, 2130968763, 2130968772, 2130968777, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969023, 2130969056, 2130969103, 2130969104, 2130969243, 2130969251, 2130969252, 2130969253, 2130969343, 2130969365, 2130969366, 2130969367, 2130969500, 2130969519, 2130969520, 2130969521, 2130969524, 2130969530, 2130969531, 2130969533, 2130969534, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969550, 2130969556, 2130969652, 2130969662, 2130969663, 2130969708, 2130970519, 2130970618, 2130970620, 2130970621, 2130970622, 2130970623, 2130970624, 2130970625, 2130970626, 2130970627, 2130970628, 2130970629, 2130970630, 2130970631, 2130970632, 2130970633, 2130970638, 2130970643, 2130970720, 2130970738, 2130970739, 2130970740, 2130970741, 2130970742, 2130970743 };
        private static int[] RES_IDS_71 = { 16842964, 2130968701, 2130968702 };
        private static int[] RES_IDS_72 = { 16842960, 16842994, 16842995 };
        /**
         * Declared blank and assigned in the static block rather than with constant initializers,
         * so these are not compile-time constants and cannot be used as switch case labels.
         */
        public static final int INDEX_5;
        public static final int INDEX_4;
        public static final int INDEX_3;
        public static final int INDEX_7;
        public static final int INDEX_6;
        public static final int INDEX_2;
        public static final int INDEX_0;
        public static final int INDEX_1;
        public static final int INDEX_8;
        
        static {
            INDEX_5 = 5;
            INDEX_4 = 4;
            INDEX_3 = 3;
            INDEX_7 = 7;
            INDEX_6 = 6;
            INDEX_2 = 2;
            INDEX_0 = 0;
            INDEX_1 = 1;
            INDEX_8 = 8;
        }
    }

    /**
     * Callable that hands a context and two strings (asset name, cache key) to Lottie's fromAssetSync. The no-argument
     * constructor leaves all three fields null.
     */
    public static final class ViewHelper implements java.util.concurrent.Callable {
        private Context context;
        private String firstArg;
        private String secondArg;

        /**
         * Stores the three values unchecked, and call() forwards them to the asset loader exactly
         * as stored.
         */
        public ViewHelper(Context context, String firstArg, String secondArg) {
            this.context = context;
            this.firstArg = firstArg;
            this.secondArg = secondArg;
        }

        @Override
        public Object call() throws Exception {
            // Reads and parses the asset on the calling thread; failures come back inside the
            // LottieResult.
            return LottieCompositionFactory.fromAssetSync(context, firstArg, secondArg);
        }

        public ViewHelper() {
        }

        /**
         * A null view is ignored silently. Otherwise any existing background is replaced.
         */
        public static void applyRipple(View view) {
            if (view != null) {
                view.getResources();
                // translucent grey ripple (0x33999999)
                ColorStateList colorStateList = ColorStateList.valueOf(865704345);
                // With no content layer and no mask, the ripple is unbounded, so it is drawn over
                // the nearest parent background instead of being clipped to this view.
                RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
                view.setBackground(rippleDrawable);
            }
        }
    }
}
