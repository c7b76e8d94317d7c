/*
 * Shared base for the app's screens: it styles the options menu, handles up, home and restart
 * navigation, builds the shared dialogs, turns exceptions into user messages and manages the
 * session around web-service calls. Each call drives the sessionTimerPaused flag: onServiceStarted
 * clears it, onError sets it, and onServiceFinished extends the session only while it is still
 * clear. Disconnection goes through restartForDisconnection, which is reached from onResume when
 * the session has expired and from the positive button of any dialog except the "not available"
 * popup that shouldShowDisconnect records. Preferences come from the PreferenceStore2 singleton,
 * and NullPreferencesException is thrown when it is absent.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.core.util.Pair;

import com.cm_prod.bad.R;
import com.e_i.bad.controls.activities.StartActivity;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.SessionException;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.exceptions.XmlParserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.view.WindowManager;

public abstract class BaseActivity2 extends BaseActivity implements ActionListener2 {
    /**
     * Set by onError and cleared by onServiceStarted; while it is true, onServiceFinished does not
     * extend the session timer.
     */
    private boolean sessionTimerPaused = false;

    /**
     * The "not available" popup from shouldShowDisconnect, so that confirming it does not
     * disconnect.
     */
    private ActionDialog disconnectUnavailableDialog;

    /**
     * Delegates to resetPermissionState, so the PreferenceStore2 singleton is returned as a
     * ForegroundTracker, or NullPreferencesException is thrown.
     */
    @Override
    public ForegroundTracker getPreferences() throws NullPreferencesException {
        return resetPermissionState();
    }

    /**
     * Returns lastMenuRes, which comes from the base class; ComposeMessageActivity and
     * FolderActivity override this with a fixed menu.
     */
    @Override
    public int getOptionsMenuRes() {
        return lastMenuRes;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is emptied before the base class inflates into it, so items from an earlier
        // call are not added twice.
        menu.clear();
        super.onCreateOptionsMenu(menu);
        MenuIconHelper.clearMenuTint(menu);
        MenuIconHelper.setMenuButtonStyle(menu);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Titles are decorated only for a feature id with bit 8 set and a non-null top-level menu;
        // SubMenuBuilder instances are skipped, so submenus keep their titles as they are.
        if ((featureId & 8) == 8 && menu != null && !(menu instanceof SubMenuBuilder)) {
            MenuIconHelper.decorateMenuTitles(menu);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        // The base class handles the close first, and the same kind of menu is then queued for
        // decoration through decorateMenuLater.
        super.onPanelClosed(featureId, menu);
        if ((featureId & 8) == 8 && menu != null && !(menu instanceof SubMenuBuilder)) {
            MenuIconHelper.decorateMenuLater(menu);
        }
    }

    @Override
    public boolean handleHomeUp() {
        // Up navigation acts as back navigation, not as a jump to a parent screen.
        goBack();
        return true;
    }

    @Override
    public Intent getHomeIntent() {
        // The home intent targets HomeActivity through createRestartIntent, not StartActivity as
        // getRestartIntent does.
        return createRestartIntent();
    }

    @Override
    public Intent getRestartIntent() {
        Intent intent = new Intent(this, StartActivity.class);
        // The activities above the target on the
        // back stack are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void configureHomeButton() {
        super.configureHomeButton();
        if (getSupportActionBar() != null) {
            // An elevation of zero removes the action bar's shadow.
            getSupportActionBar().setElevation(0.0f);
        }
    }

    @Override
    public boolean shouldShowDisconnect() {
        // Disconnecting is allowed unless the feature flag disables it; in that case the popup is
        // kept in disconnectUnavailableDialog so that onPositive can tell it apart and not
        // disconnect.
        if (!FeatureFlags.isDisconnectDisabled()) {
            return true;
        }
        this.disconnectUnavailableDialog = showDialog(getString(R.string.mutuelle_internationale_not_available), this);
        return false;
    }

    @Override
    public void restartForDisconnection() {
        // Called from onResume when the session has expired and from onPositive for any dialog
        // other than the "not available" popup.
        SessionManager2.disconnect(false, false);
    }

    public PreferenceStore2 resetPermissionState() throws NullPreferencesException {
        // A null singleton is reported as NullPreferencesException instead of being returned as
        // null.
        if (PreferenceStore2.getInstance() != null) {
            return PreferenceStore2.getInstance();
        }
        throw new NullPreferencesException();
    }

    @Override
    public LoadingDialog getPageModel() {
        return LoadingDialog.newInstance(getString(R.string.dialog_loading_message), R.layout.re_dialog_loading);
    }

    @Override
    public LegacyProgressDialog getSettings() {
        LegacyProgressDialog legacy = new LegacyProgressDialog(this);
        legacy.setProgressStyle(1);
        legacy.setMessage(getString(R.string.dialog_loading_message));
        return legacy;
    }

    @Override
    public MessageDialog getSideMenuModel() {
        return MessageDialog.create(getString(R.string.reconnection_required), null, getString(R.string.reconnect_now), R.layout.re_dialog_important_message);
    }

    @Override
    public MessageDialog getMainMenuModel() {
        return PdfLauncher.DialogFactory.buildErrorDialog(null, this);
    }

    @Override
    public ActionDialog createDialog() {
        return PdfLauncher.DialogFactory.buildValidateDialog(null, this, null);
    }

    @Override
    public String getErrorMessage(Throwable th) {
        // The generic text from messageForException is used unless this is a SPID build and the
        // error is a WebServiceException that has an original cause.
        String errorMessage = messageForException(th);
        if (!FeatureFlags.isSpidBuild() || !(th instanceof WebServiceException)) {
            return errorMessage;
        }
        WebServiceException wsException = (WebServiceException) th;
        // Without an original cause, the generic message is kept.
        if (wsException.getOriginalException() == null) {
            return errorMessage;
        }
        // The cause's message is followed by one stack frame per line; for a cause "timeout" with
        // two frames the result is "timeout\nA.b(A.java:1)\nC.d(C.java:2)". When the cause has no
        // message, string concatenation makes the text start with "null".
        errorMessage = wsException.getOriginalException().getMessage();
        StackTraceElement[] elements = wsException.getOriginalException().getStackTrace();
        for (StackTraceElement element : elements) {
            errorMessage = errorMessage + "\n" + element.toString();
        }
        return errorMessage;
    }

    /**
     * Maps the exception type to a fixed French message. A ServiceException uses its server
     * resultMessage when one is set, and a SessionException uses its own message. Any other type,
     * and also null because instanceof is false for null, falls back to the connection-failure
     * text.
     */
    public static String messageForException(Throwable th) {
        MyApplication.get();
        if (th instanceof ServiceException) {
            ServiceException se = (ServiceException) th;
            if (se.resultMessage != null) {
                return se.resultMessage;
            }
            return "Echec lors de la connexion avec le serveur. Veuillez r\u00e9essayer ult\u00e9rieurement.";
        } else if (th instanceof ConnectionException) {
            return "Echec lors de la connexion avec le serveur. Veuillez r\u00e9essayer ult\u00e9rieurement.";
        } else {
            if (th instanceof XmlParserException) {
                return "Erreur lors de la lecture des donn\u00e9es. Veuillez r\u00e9essayer ult\u00e9rieurement.";
            }
            if (th instanceof SessionException) {
                return ((SessionException) th).getMessage();
            }
            if (th instanceof NetworkException) {
                return "R\u00e9seau indisponible. Veuillez v\u00e9rifier la connexion Internet et r\u00e9essayez.";
            }
            return "Echec lors de la connexion avec le serveur. Veuillez r\u00e9essayer ult\u00e9rieurement.";
        }
    }

    @Override
    public void onError(WebServiceException webServiceException, WebService webService) {
        // The flag is set before the base error handling, so the onServiceFinished that follows
        // skips the session extension.
        this.sessionTimerPaused = true;
        super.onError(webServiceException, webService);
        Map<String, Object> param = new HashMap<>();
        if (webServiceException instanceof ServiceException) {
            param.put("Message", ((ServiceException) webServiceException).resultMessage);
        } else {
            param.put("Message", webServiceException.getMessage());
        }
    }

    @Override
    public void onServiceStarted(WebService webService) {
        // Every new call starts unpaused, which clears a flag left behind by an earlier error.
        this.sessionTimerPaused = false;
        super.onServiceStarted(webService);
    }

    @Override
    public void onServiceFinished(WebService webService) {
        // Only a call without an error extends the session, and only when the user is
        // authenticated; a false result is just logged.
        if (!this.sessionTimerPaused) {
            if (!SessionManager.extendSessionIfAuthenticated()) {
                ViewUtils.logger.error("Could not update session timer.");
            }
        }
        super.onServiceFinished(webService);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE blocks screenshots and hides the
        // window in the recent-apps preview. It is set before the base onCreate runs.
        if (FeatureFlags.isScreenCaptureBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An expired session disconnects as soon as the screen comes back to the foreground.
        if (SessionManager.hasExpired()) {
            restartForDisconnection();
        }
        // The menu is rebuilt when the user is now authenticated but the toolbar tag shows it was
        // built while unauthenticated; a missing or non-Boolean tag leaves the menu unchanged.
        if (SessionManager.isAuthenticated() && getToolbar() != null && (getToolbar().getTag(R.id.toolbar_authenticated_tag) instanceof Boolean) && !((Boolean) getToolbar().getTag(R.id.toolbar_authenticated_tag)).booleanValue()) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onPositive(BaseDialog dialog) {
        // The positive button leads to disconnection, which matches the "reconnect now" dialog
        // built by getSideMenuModel. The "not available" popup only closes.
        if (dialog == this.disconnectUnavailableDialog) {
            return;
        }
        restartForDisconnection();
    }

    /**
     * Ignored; only the positive button has an effect.
     */
    @Override
    public void handleEvent(BaseDialog dialog) {
    }

    /**
     * Ignored; dismissing a dialog never disconnects.
     */
    @Override
    public void onNegative(BaseDialog dialog) {
    }

    @Override
    public Pair<Intent, Bundle> buildBypassIntent(Context ctx, Intent intent, Bundle options, ArrayList<PermissionRequest> permissionsRequest) {
        return PdfLauncher.IntentFactory.buildIntentWithBundle(ctx, intent, options, permissionsRequest);
    }

    @Override
    public Intent buildPermissionIntent(Context ctx, ArrayList<PermissionRequest> permissionsRequest) {
        return PdfLauncher.IntentFactory.buildIntent(ctx, permissionsRequest);
    }

    @Override
    public Intent createRestartIntent() {
        // Used by getHomeIntent; it clears the screens above HomeActivity in the same way
        // getRestartIntent does for StartActivity.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
