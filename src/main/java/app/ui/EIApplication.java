/*
 * Base Android application that sets up crash reporting as soon as a base context is attached. In
 * onCreate it then publishes itself as a static singleton, prepares WorkManager, runs the session
 * start hooks, sets the app locale, empties the download folder and registers session callbacks.
 * Subclasses supply the locale, URLs, download folder name, security setup and dialog display
 * through abstract methods, and may override the request and version hooks. A static flag and
 * token describe one session shared by the whole process, and startSession and endSession switch
 * them while disabling or re-enabling the given activity's content.
 */
package app.ui;

import okhttp3.OkHttpClient;
import android.app.Application;
import android.content.Context;
import android.webkit.CookieSyncManager;

import androidx.fragment.app.FragmentManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.ei.utils.acra.LogcrashSenderFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;

/**
 * Application de base : initialisation d'ACRA, gestion de session et nettoyage des fichiers
 * telecharges.
 */
@AcraCore(
        buildConfigClass = MenuHelper.class,
        reportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
                ReportField.AVAILABLE_MEM_SIZE, ReportField.BRAND, ReportField.CUSTOM_DATA,
                ReportField.DEVICE_ID, ReportField.DUMPSYS_MEMINFO, ReportField.FILE_PATH,
                ReportField.INSTALLATION_ID, ReportField.IS_SILENT, ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL, ReportField.PRODUCT, ReportField.REPORT_ID,
                ReportField.SHARED_PREFERENCES, ReportField.STACK_TRACE, ReportField.THREAD_DETAILS,
                ReportField.TOTAL_MEM_SIZE, ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE},
        reportSenderFactoryClasses = LogcrashSenderFactory.class
)
public abstract class EIApplication extends Application {

    // Set in onCreate from the subclass's getDefaultLocale and read through getLocale, which falls
    // back to the device default while this is null.
    public static Locale locale;

    // Process-wide session state, written only by startSession and endSession; endSession clears
    // the token together with the flag.
    private static boolean sessionActive;
    private static Object sessionToken;
    // Assigned at the start of onCreate, so getInstance and getAppContext return null before that,
    // including during attachBaseContext.
    private static EIApplication instance;

    // Activity registered for callbacks; only that same activity can clear it through
    // clearAppCallbacks.
    private BaseActivity appCallbacks;
    private TimerTask timeoutTask;

    // Volatile because the Timer thread sets it to true while other threads read it.
    public volatile boolean timeoutExpired;
    private Timer timer;
    // Delay in milliseconds before the task scheduled by startTimeout marks the timeout as
    // expired.
    private final int timeoutMillis = 2000;

    /**
     * Instance de l'application
     */
    public static EIApplication getInstance() {
        return instance;
    }

    /**
     * Permet d'obtenir le contexte de l'application (a utiliser de manière précontisée)
     *
     * @return le contexte de l'application
     */
    public static Context getAppContext() {
        return EIApplication.instance;
    }

    /**
     * Indique si une session est active ou non
     */
    public static boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Retourne la sessionToken si une session est active
     */
    public static Object getSessionToken() {
        return sessionToken;
    }

    /**
     * Demarrage d'une session (l'objet sessionToken permet de suivre si une session est encore
     * active à un instant t)
     */
    public static void startSession(Object sessionToken, BaseActivity callback) {
        // The token is overwritten even when a session is already active, so the latest caller's
        // token wins.
        EIApplication.sessionToken = sessionToken;
        sessionActive = true;

        if (callback != null) {
            callback.disableContent();
        }
    }

    /**
     * Fin d'une session
     */
    public static void endSession(BaseActivity callback) {
        // With this guard a second endSession does nothing, so the content is re-enabled only once
        // after a start.
        if (EIApplication.isSessionActive()) {
            EIApplication.sessionToken = null;
            sessionActive = false;
            if (callback != null) {
                callback.enableContent();
            }

        }
    }

    /**
     * Permet d'obtenir la locale de l'application
     */
    public static final Locale getLocale() {
        // Example: before onCreate has run, or if getDefaultLocale returned null, this returns
        // Locale.getDefault().
        return (EIApplication.locale != null) ? EIApplication.locale : Locale.getDefault();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate, so crashes in the rest of startup are already reported; instance
        // is still null at this point.
        initAcra();
    }

    private void initAcra() {
        try {
            ACRA.init(this);
            // Installed after ACRA.init, so the new handler captures whichever default handler is
            // in place at that moment and forwards crashes to it.
            Thread.setDefaultUncaughtExceptionHandler(getCrashHandler());
        } catch (Exception e) {
            Logger.log2.error("Exception while initializing ACRA.");
            Logger.log2.info(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first because cleanDownloadedFiles and other callers reach the context through
        // getAppContext.
        instance = this;
        // The feature flags are read from the threads started below.
        MyApplication.initialize();
        // WorkManager.initialize throws if WorkManager is already initialized, so it is called
        // only when no instance exists yet.
        if (!WorkManager.isInitialized()) {
            Configuration configuration = new Configuration.Builder()
                    .build();
            WorkManager.initialize(this, configuration);
        }
        CoroutineDispatchers.INSTANCE.resetDispatchers();
        SessionLogger.INSTANCE.logInitSession("EIApplication onCreate()");
        initSession();

        CookieSyncManager.createInstance(this);

        EIApplication.locale = getDefaultLocale();

        cleanDownloadedFiles();

        // createSessionConfig is a factory, so the check and the registration each work on a newly
        // created ApplicationInitializer.
        if (createSessionConfig() != null) {
            createSessionConfig().registerCallbacks(this);
        }
    }

    protected ApplicationInitializer createSessionConfig() {
        return new ApplicationInitializer();
    }

    /**
     * Supprime les fichiers presents dans le sous-dossier de filesDir dedie aux telechargements.
     */
    protected void cleanDownloadedFiles() {
        final String dirName = getFilesDirName();
        // A null folder name from the subclass turns the cleanup off.
        if (dirName == null) {
            return;
        }

        Logger.log2.verbose("clean downloaded files");
        final File downloadedDir = new File(getAppContext().getFilesDir(),
                getFilesDirName());

        if (downloadedDir.isDirectory()) {

            // list() returns null when the directory cannot be read, which the next check handles.
            final String[] downloadedFilesNames = downloadedDir.list();

            if (downloadedFilesNames != null) {
                for (final String fileName : downloadedFilesNames) {
                    final File downloadedFile = new File(downloadedDir, fileName);
                    // Only direct entries are removed; File.delete returns false for a non-empty
                    // subdirectory and that result is ignored, so such folders stay.
                    downloadedFile.delete();
                }
            }
        }
    }

    public OkHttpClient createRequest() {
        // Example: with the default getRequestParams, which returns null, this yields the default
        // client; a subclass that returns a map gets the pinned client built from it.
        return (getRequestParams() != null) ? createRequestForParams() : createDefaultRequest();
    }

    public OkHttpClient createDefaultRequest() {
        return filterRequest(HttpClients.ClientFactory.getDefaultClient());
    }

    public OkHttpClient createRequestForParams() {
        return filterRequest(HttpClients.ClientFactory.getPinnedClient(getRequestParams()));
    }


    /**
     * Initialise la session applicative
     */
    public void initSession() {
        SessionLogger.INSTANCE.logInitSession("EIApplication initSession has been called");
        // The ForegroundTracker it returns is not kept here.
        createSecurityConfig();

        onSessionStart();
    }

    public BaseActivity getAppCallbacks() {
        return appCallbacks;
    }

    public void setAppCallbacks(BaseActivity callback) {
        appCallbacks = callback;
    }

    public void clearAppCallbacks(BaseActivity callback) {
        // The reference check stops an activity being torn down from clearing a newer activity
        // that has already registered itself.
        if (appCallbacks == callback) {
            appCallbacks = null;
        }
    }

    private CrashReportHandler crashHandler = null;

    protected CrashReportHandler getCrashHandler() {
        // Created on first use; later calls return the same handler.
        if (crashHandler == null) {
            crashHandler = new CrashReportHandler();
        }

        return crashHandler;
    }

    public DiagnosticsReport createReportConfig() {
        return new DiagnosticsReport();
    }

    /**
     * Lance un minuteur qui passe timeoutExpired a true apres timeoutMillis.
     */
    public void startTimeout() {
        // A cancelled Timer cannot schedule new tasks, so each start cancels the old timer with
        // its pending task and creates a new one; only the latest timeout can fire.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        final EIApplication application = this;
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                application.timeoutExpired = true;
            }
        };
        // One-shot: the flag becomes true 2000 ms after this call unless cancelTimeout runs first.
        timer.schedule(timeoutTask, timeoutMillis);
    }

    /**
     * Annule le minuteur en cours et remet timeoutExpired a false.
     */
    public void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Cleared even if the task already fired, so the flag reads false until a new startTimeout
        // expires.
        timeoutExpired = false;
    }

    protected abstract Locale getDefaultLocale();

    public abstract SessionManager createUiConfig();

    public abstract String getAppKey();

    public abstract String getServerUrl();

    public abstract String getBaseUrl();

    public abstract String getFilesDirName();

    protected abstract void onSessionStart();


    // debut des methodes de parametres extensibles

    protected abstract ForegroundTracker createSecurityConfig();

    // Every client from createDefaultRequest and createRequestForParams passes through here; by
    // default it is returned unchanged.
    public OkHttpClient filterRequest(OkHttpClient httpClient) {
        return httpClient;
    }

    public abstract void showDialog(FragmentManager fm, DialogHost2 dialog);

    // fin des methodes de parametres extensibles
    public HashMap<String, String> getRequestParams() {
        // Null here makes createRequest pick the default client; a non-null map selects the pinned
        // client.
        return null;
    }

    public String getProtocolVersion() {
        return "1";
    }

    // Final, so subclasses can override the other version getters but not this one.
    public final String getPlatformId() {
        return "4";
    }

    public String getSdkVersion() {
        return "1";
    }

    public String getAppVersion() {
        return "1";
    }

    public String getOptionalParam() {
        return null;
    }

    public String getOptionalHeader() {
        return null;
    }

    public String getSecondaryVersion() {
        return "1";
    }

    public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
        private EIApplication owner;
        private final Thread.UncaughtExceptionHandler defaultHandler;

        public CrashReportHandler() {
            owner = EIApplication.this;
            // Captured once, when the handler is built; in initAcra that is the default handler
            // left in place after ACRA.init.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            final ErrorReporter errorReporter = ACRA.getErrorReporter();
            // The message is the canonical class name, " : " and the exception message, e.g.
            // "java.lang.IllegalStateException : bad state".
            SilentExceptionReporter.report(errorReporter, ex, LogLevel.ERROR, ex.getClass().getCanonicalName() + " : " + ex.getMessage());
            // Forwarding after the report keeps the previous handler's behaviour for the crash.
            defaultHandler.uncaughtException(thread, ex);
        }

    }
}
