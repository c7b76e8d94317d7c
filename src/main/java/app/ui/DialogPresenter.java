package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ei.webservice.exceptions.SessionException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Set;

/**
 * Presenter that launches Web Services and shows the appropriate feedback to
 * the user.
 */
@Deprecated
public final class DialogPresenter implements WebServiceProgressListener, StateListener, ObserverRegistry.Listener {

    /**
     * Fragment owner of the presenter.
     */
    private Fragment fragment = null;

    /**
     * Activity owner of the presenter.
     */
    private Activity activity = null;

    /**
     * Queue of launched WebServices.
     */
    private final ArrayList<WebService> queuedCalls = new ArrayList<WebService>();

    /**
     * Define if the presenter should manage a loading dialog.
     */
    private boolean showLoading = false;

    /**
     * Define if the presenter should manage an error dialog.
     */
    private boolean showErrorDialog = false;

    /**
     * Define if the presenter should block the UI when launching this call.
     */
    private boolean blockUi = false;

    /**
     * Define if the host should go back once the error dialog is closed.
     */
    private boolean retryOnError = false;

    /**
     * Flag forwarded when dispatching the current call; when set, list events
     * do not refresh the fragment.
     */
    private boolean wasCalledFromFragment = false;

    /**
     * Define if a new dialog can be shown right away.
     */
    private boolean dialogShowable = true;

    /**
     * Loading dialog (or equivalent).
     */
    private CompatDialog loadingDialog;

    /**
     * Error dialog (or equivalent).
     */
    private MessageDialog infoDialog;

    /**
     * Set while the error dialog shown by onError has not been dismissed.
     */
    private volatile boolean infoDialogShown = false;

    /**
     * Current dialog (or equivalent) on screen.
     */
    private CompatDialog currentDialog;

    /**
     * Keep a trace of the current registered service.
     */
    private WebService currentCall;

    /**
     * Keep a trace of the service followed by the loading dialog.
     */
    private WebService pendingCall;

    /**
     * Keep a trace of the dialog waiting to be shown but had to be delayed.
     */
    private CompatDialog pendingDialog;

    // Hiding and showing are postponed while the host is not resumed
    private boolean hidePending = false;
    /**
     * Cleared only when showDialogNow runs with a resumed host.
     */
    private boolean showPending = false;
    // Dialog to show on resume when showPending == true
    private CompatDialog pendingShowDialog = null;

    // Set when the loading dialog is dismissed by the presenter itself, so the
    // web service is not interrupted
    private boolean dismissedProgrammatically = false;

    private final int sizeUnit;

    /**
     * DialogPresenter constructor for the Activity use case.
     *
     * @param pActivity
     *            Activity to be attached to the DialogPresenter
     */
    public DialogPresenter(Activity pActivity) {
        sizeUnit = 20;
        fragment = null;
        activity = pActivity;
    }

    /**
     * DialogPresenter constructor for the Fragment use case.
     *
     * @param pFragment
     *            Fragment to be attached to the DialogPresenter
     */
    public DialogPresenter(Fragment pFragment) {
        sizeUnit = 20;
        fragment = pFragment;
        activity = null;
    }

    /**
     * Retrieve the host of this current presenter.
     *
     * @return The current host (Activity or Fragment).
     */
    public BaseActivity getHost() {
        // A fragment host wins over an activity. The result is null while a fragment is detached,
        // and a host that is not a BaseActivity makes the cast throw.
        if (fragment != null)
            return (BaseActivity) fragment.getActivity(); // this is potentially null
        else
            return (BaseActivity) activity; // this is potentially null
    }

    /**
     * Set the current call that will be followed up by this presenter.
     *
     * @param pCurrentCall
     *            Service to execute.
     */
    public void setCurrentCall(WebService pCurrentCall) {
        // Only one call is followed at a time. The old call is cancelled, and every progress,
        // error and finish event is compared to currentCall, so events from a replaced call are
        // ignored.
        if (currentCall != null) {
            currentCall.cancel();
        }

        currentCall = pCurrentCall;
        dispatchCall(pCurrentCall);
    }

    /**
     * Starts a call to the webservice and shows adequate feedback as declared.
     *
     * @param pCall
     *            Service to execute.
     * @param flags
     *            Declaration for the feedback.
     */
    public void startCall(WebService pCall, int flags) {
        // beginCall must run first because dispatchCall reads the wasCalledFromFragment value that
        // beginCall sets. A call that beginCall skips is not passed to setCurrentCall.
        final boolean skipped = isBlockedBySameClass(pCall);
        beginCall(pCall, flags);
        if (skipped) {
            return;
        }
        setCurrentCall(pCall);
    }

    /** True while a call of the same class blocks the UI. */
    private static boolean isBlockedBySameClass(WebService pCall) {
        return EIApplication.isSessionActive() && EIApplication.getSessionToken().getClass().equals(pCall.getClass());
    }

    /**
     * Set-up the call by ensuring the presenter has proper feedback (loading
     * dialog/error dialog) and/or that nothing has already been launched.
     *
     * @param pCall
     *            Service to execute.
     * @param pFlags
     *            Declaration for the feedback.
     */
    public void beginCall(WebService pCall, int pFlags) {
        showLoading = ViewUtils.CharacterData.hasFlag1(pFlags);
        showErrorDialog = ViewUtils.CharacterData.hasFlag2(pFlags);
        // Read before blockUi is overwritten, so the session opened by a blocking call is ended
        // when the next call does not block.
        final boolean isPreviousBlockUi = blockUi;
        blockUi = ViewUtils.CharacterData.hasFlag4(pFlags);
        // skip the call if a call of the same class already blocks the UI
        if (isBlockedBySameClass(pCall)) {
            ViewUtils.logger.warn("Call to ws : " + pCall + " cancelled. UI blocked by previous call of same class.");
            return;
        }
        if (blockUi) {
            EIApplication.startSession(pCall, getHost());
        }
        else {
            if (isPreviousBlockUi) {
                EIApplication.endSession(getHost());
            }
        }
        retryOnError = ViewUtils.CharacterData.hasFlag16(pFlags);
        wasCalledFromFragment = ViewUtils.CharacterData.hasFlag32(pFlags);

        if (showLoading) {
            // Kept so that dismissing this loading dialog by hand cancels exactly this call.
            pendingCall = pCall;
            // May be null; the call then runs without a loading dialog.
            loadingDialog = getHost().getPageModel();
            if (loadingDialog != null) {
                // the loading dialog cannot be cancelled while the UI is blocked
                loadingDialog.setCancelableCompat(!blockUi);

                ((LoadingDialog) loadingDialog).setState(pendingCall);

                loadingDialog.setDismissListener(this);
                showOrStoreDialog(loadingDialog);
            }
            else {
                ViewUtils.logger.error("Unable to display loading dialog because (maybe) getDefaultLoadingDialog() has not been overriden.");
            }
        }
    }

    /**
     * Enqueues a Web Service that was launched and configured by the
     * DialogPresenter.
     *
     * @param pCall
     *            WebService launched by this presenter.
     */
    public void enqueueCall(WebService pCall) {
        // Queued calls always run with the flag true, whatever the last beginCall set.
        queuedCalls.add(pCall);
        runCall(pCall, true);
    }

    /**
     * Dispatches the call to the webservice.
     *
     * @param pCall
     *            call to dispatch
     */
    private void dispatchCall(WebService pCall) {
        // Uses the fragment flag set by the most recent beginCall.
        runCall(pCall, wasCalledFromFragment);
    }

    /**
     * Runs a call to the webservice.
     *
     * @param pCall
     *            call to run
     * @param fromFragment
     *            flag passed to the call's execution.
     */
    private void runCall(WebService pCall, boolean fromFragment) {
        // A synchronous call runs only while authenticated. Otherwise its listener gets a
        // SessionException and nothing executes; with no listener the call is dropped without
        // notice.
        if (pCall.isSynchronous()) {
            if (!SessionManager.isAuthenticated()) {
                if (pCall.getListener() != null) {
                    pCall.getListener().onError(new SessionException(), pCall);
                }
                return;
            }
        }

        pCall.execute(fromFragment);
    }

    /**
     * Invoked when the linked Fragment/Activity goes back into user focus.
     */
    public void onResume() {
        // Pending hides run before pending shows, so a deferred dialog is not removed as soon as
        // it appears.
        if (hidePending)
            hideDialog();
        if (showPending)
            showOrStoreDialog(pendingShowDialog);
    }

    // *************************************************************************************
    // Showing UI.
    // *************************************************************************************

    /**
     * Stores the dialog if a current dialog is showing.
     *
     * @param dialogToStore
     *            dialog to store if needed.
     */
    private synchronized void showOrStoreDialog(final CompatDialog dialogToStore) {
        // The dialog is shown at once if showing is allowed, nothing is current, or the current
        // dialog is visible. Otherwise it waits in pendingDialog, a single slot, so a later store
        // overwrites an earlier one.
        if (dialogShowable || currentDialog == null || currentDialog.isVisible()) {
            ViewUtils.logger.debug("Showing dialog " + dialogToStore);
            pendingDialog = null;
            showDialogNow(dialogToStore);
        }
        else {
            ViewUtils.logger.debug("Storing dialog " + dialogToStore);
            this.pendingDialog = dialogToStore;
        }
    }

    /**
     * Shows the dialog immediately, or on resume if the host is not resumed.
     *
     * @param dialogToStore
     *            dialog to show.
     */
    private synchronized void showDialogNow(CompatDialog dialogToStore) {
        // A null host counts as not resumed, so the show is deferred to onResume. There is one
        // deferral slot: a second deferred dialog replaces the first, which is then never shown.
        if (getHost() == null || !getHost().isResumed()) {
            pendingShowDialog = dialogToStore;
            showPending = true;
            ViewUtils.logger.debug("Will show dialog " + pendingShowDialog + " on resume");
            return;
        }

        // A BaseDialog with its own callback keeps it; any other dialog reports dismissals to this
        // presenter.
        if (!(dialogToStore instanceof BaseDialog) || ((BaseDialog) dialogToStore).getCallback() == null) {
            dialogToStore.setDismissListener(this);
        }

        showPending = false;
        // Showing stays closed until onAttach reopens it. Requests made in between are stored,
        // unless the current dialog is visible.
        dialogShowable = false;

        // An activity host shows dialogs against its current fragment, while a fragment host uses
        // its own.
        final Fragment origFragmentID = fragment == null ? getHost().getCurrentFragment() : fragment;

        // Equivalent to: no fragment, or the host has a fragment manager.
        if (origFragmentID != null && getHost().getSupportFragmentManager() != null || origFragmentID == null) {
            ViewUtils.logger.debug("Begin show dialog " + dialogToStore);
            final FragmentTransaction ft = getHost().getSupportFragmentManager().beginTransaction();
            // Only a cancellable, visible dialog is dismissed. A non-cancellable one stays on
            // screen while currentDialog moves to the new dialog.
            hideDialog();
            ViewUtils.logger.debug("Finish hiding dialog for  " + dialogToStore);
            // Assigned before commit so dismiss callbacks fired during the show see the new
            // dialog.
            currentDialog = dialogToStore;
            try {
                // On failure the show is retried through the fragment's activity. Without a
                // fragment the exception is swallowed, and currentDialog still points to the
                // unshown dialog.
                dialogToStore.commitShow(ft, null, false);
            }
            catch (Exception e) {
                // retry with a transaction of the fragment's activity
                if (origFragmentID != null)
                    dialogToStore.commitShow(origFragmentID.getActivity().getSupportFragmentManager().beginTransaction(), null, true);
            }

        }
    }

    /**
     * Shows the dialog.
     *
     * @param dialogToStore
     *            dialog to show.
     * @return the given dialog
     */
    public BaseDialog trackDialog(BaseDialog dialogToStore) {
        showOrStoreDialog(dialogToStore);
        return dialogToStore;
    }

    /**
     * Shows the info dialog.
     *
     * @param pMessage
     *            message to display in the dialog.
     * @return the shown dialog
     */
    public MessageDialog showInfo(CharSequence pMessage) {
        MessageDialog dialog = getHost().getSideMenuModel();
        dialog.setMessageText(pMessage);
        showOrStoreDialog(dialog);
        return dialog;
    }

    /**
     * Shows the error dialog.
     *
     * @param pMessage
     *            message to display in the dialog.
     * @return the shown dialog
     */
    public MessageDialog showError(CharSequence pMessage) {
        // Not stored in infoDialog, so waitForInfoDialog does not wait for this dialog.
        MessageDialog dialog = getHost().getMainMenuModel();
        dialog.setMessageText(pMessage);
        showOrStoreDialog(dialog);
        return dialog;
    }

    /**
     * Shows the info dialog with a callback allowing the return to the previous
     * activity.
     *
     * @param pMessage
     *            message to display in the dialog.
     */
    public void showInfoAndClose(final CharSequence pMessage) {
        // info dialog with previous screen returned after confirmation
        final DialogPresenter presenter = this;
        // Set after showing, so it replaces the presenter listener. Dismissal then goes back
        // without ending the session, while onAttach still flushes stored dialogs.
        showInfo(pMessage).setDismissListener(new StateListener() {
            @Override
            public void onDetach(BaseDialog pDialog) {
                if (getHost() != null) {
                    getHost().goBack();
                }
            }

            @Override
            public void onAttach(BaseDialog pDialog) {
                presenter.onAttach(pDialog);
            }
        });
    }

    /**
     * Shows the message dialog.
     *
     * @param pMessage
     *            message to display in the dialog.
     * @param pActionListener
     *            listener to detect the action in the dialog.
     * @return the shown dialog
     */
    public ActionDialog showMessage(CharSequence pMessage, ActionListener2 pActionListener) {
        ActionDialog dialog = getHost().createDialog();
        dialog.setMessageText(pMessage);
        dialog.setOwner(pActionListener);
        showOrStoreDialog(dialog);
        return dialog;
    }

    /**
     * Shows a BottomSheetFragment to the user.
     *
     * @param pFragment
     *            Fragment to be shown to the user
     * @param <T>
     *            Type of the Fragment to be shown
     * @return Fragment shown to the user
     */
    public <T extends DimensionAware> BottomSheetFragment<T> showFragment(BottomSheetFragment<T> pFragment) {
        final FragmentManager ft = getHost().getSupportFragmentManager();
        // The tag comes from the presenter class, so it is the same for every presenter. This path
        // skips the dialog slot, the deferral and currentDialog.
        pFragment.show(ft, String.valueOf(getClass().hashCode()));
        return pFragment;
    }

    /**
     * Hide currently displayed dialog (if any).
     */
    public void hideDialog() {
        // A non-resumed or missing host defers the hide. Only cancellable, visible dialogs are
        // hidden; dismissDialog removes any dialog.
        synchronized (this) {
            // postpone the hiding until the host is resumed
            if (getHost() == null || !getHost().isResumed()) {
                hidePending = true;
                return;
            }
            hidePending = false;
            if (currentDialog != null) {
                if (currentDialog.isCancellable() && currentDialog.isVisible()) {
                    final CompatDialog dialogToHide = currentDialog;
                    // Cleared before dismiss so callbacks fired by the dismissal do not see the
                    // closing dialog as current.
                    currentDialog = null;

                    ViewUtils.logger.warn("Hiding " + dialogToHide);
                    if (dialogToHide instanceof LoadingDialog) {
                        dismissedProgrammatically = true;
                    }
                    dialogToHide.setCancelableCompat(true);
                    dialogToHide.dismiss();
                }
            }
        }
    }

    /**
     * Dismiss the current dialog (if any), whether it is cancellable and
     * visible or not.
     */
    public void dismissDialog() {
        synchronized (this) {
            // postpone the hiding until the host is resumed
            if (getHost() == null || !getHost().isResumed()) {
                hidePending = true;
                return;
            }
            hidePending = false;
            if (currentDialog != null) {
                final CompatDialog dialogToHide = currentDialog;
                currentDialog = null;

                ViewUtils.logger.warn("Hiding " + dialogToHide);
                if (dialogToHide instanceof LoadingDialog) {
                    dismissedProgrammatically = true;
                }
                dialogToHide.setCancelableCompat(true);
                dialogToHide.dismiss();
            }
        }
    }

    /**
     * Waits until the info dialog is dismissed.
     */
    public void waitForInfoDialog() {
        // Blocks the calling thread while the error dialog shown by onError is open, until
        // onDetach notifies infoDialog. Every waiting thread resumes on dismissal.
        if (infoDialog != null) {
            synchronized (infoDialog) {
                try {
                    while (infoDialogShown) {
                        infoDialog.wait();
                    }
                }
                catch (InterruptedException e) {
                    ViewUtils.logger
                            .warn("Thread waiting for the info dialog to close was interrupted.");
                }
            }
        }
    }

    // *************************************************************************************
    // Attach / Detach Implementation
    // *************************************************************************************

    @Override
    public void onDetach(BaseDialog pDialog) {
        // The session is ended on every dismissal this presenter listens to, including info and
        // error dialogs, not only loading ones.
        EIApplication.endSession(getHost());
        ViewUtils.logger.warn("Was dismissed " + pDialog);
        if (showLoading && pDialog instanceof LoadingDialog) {
            // do not interrupt the ws as the dialog was dismissed
            // programmatically
            if (dismissedProgrammatically) {
                dismissedProgrammatically = false;
                ViewUtils.logger
                        .warn("Loading dialog dismissed programmatically, will not interrupt webservice. ");
                return;
            }

            // cancel the call if its loading dialog is dismissed while
            // waiting for the webservice
            if (pendingCall != null && pendingCall == ((LoadingDialog) pDialog).getState()) {
                ViewUtils.logger.error("dismissed and interrupted");
                pendingCall.cancel();
                pendingCall = null;
            }
        }
        else {
            // Also reached for a loading dialog when showLoading is false. Only the shared
            // infoDialog wakes a waiter.
            if (pDialog == infoDialog) {
                // Notify waiting threads, if any.
                synchronized (infoDialog) {
                    infoDialogShown = false;
                    infoDialog.notifyAll();
                }
            }
        }
    }

    @Override
    public void onAttach(BaseDialog pDialog) {
        // Reopens showing and flushes the one stored dialog. That dialog goes back through the
        // same checks, so it may be stored or deferred again.
        dialogShowable = true;
        if (pendingDialog != null) {
            showOrStoreDialog(pendingDialog);
        }
    }

    // *************************************************************************************
    // WebService Progress Event Implementation
    // *************************************************************************************

    @Override
    public void onStep(WebService pCall, int pMaxSteps) {
        // Only the current call switches to the progress dialog. The host's getSettings dialog
        // must be a LegacyProgressDialog or the cast below throws.
        if (pCall != currentCall)
            return;
        if (showLoading) {
            dismissDialog();
            if (fragment != null) {
                if (fragment.getActivity() != null) {
                    loadingDialog = ((BaseActivity) fragment.getActivity()).getSettings();
                }
            }
            else if (activity != null) {
                loadingDialog = ((BaseActivity) activity).getSettings();
            }
            // Launch the download dialog
            currentDialog = loadingDialog;

            final LegacyProgressDialog lDialog = (LegacyProgressDialog) loadingDialog;

            // A maximum of -1 means unknown size. Otherwise both the label and the maximum are
            // scaled by MediaUtils with the same arguments, so progress values match.
            if (pMaxSteps == -1) {
                lDialog.setIndeterminate(true);
            }
            else {
                lDialog.setIndeterminate(false);
                final long maxSize = (long) pMaxSteps;
                lDialog.setProgressNumberFormat("%1d"
                        + MediaUtils.formatSize(maxSize, true, 20)
                        + "/%2d"
                        + MediaUtils.formatSize(maxSize, true, 20));
                lDialog.setMax(MediaUtils.getScaledValue(maxSize, true, 20));
            }
            // Shown directly, outside showOrStoreDialog, so no deferral or queueing applies.
            lDialog.show();
        }
    }

    @Override
    public void onProgress(WebService pCall, int pCurrentProgress, int pMaxProgress) {
        if (loadingDialog instanceof LegacyProgressDialog) {
            final LegacyProgressDialog lDialog = (LegacyProgressDialog) loadingDialog;
            // A maximum of -1 leaves the bar unchanged, matching the indeterminate mode set in
            // onStep.
            if (pMaxProgress != -1) {
                lDialog.setProgress(MediaUtils.getScaledValueBy(pCurrentProgress,
                        pMaxProgress,
                        true,
                        20));
            }
        }
    }

    @Override
    public void onServiceStarted(WebService pCall) {
    }

    @Override
    public void onFileDownloaded(WebService pCall, File pFile, String pMimetype) {
        // open the downloaded file
        if (pCall == currentCall) {
            if (getHost() != null) {
                getHost().hideDialog();
            }
            MediaUtils.openFile(pFile, pMimetype);
            hideDialog();
        }
    }

    @Override
    public void onError(final WebServiceException pError, final WebService pCall) {
        // Session errors disconnect whatever the call or flags. The wait runs on a new thread so
        // the info dialog can still be dismissed on the UI thread; the restart is posted back to
        // it.
        if (pError instanceof SessionException) {
            final DialogPresenter presenter = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    presenter.waitForInfoDialog();
                    final BaseActivity activity = presenter.getHost();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.logger
                                        .debug("WebService " + pCall.getClass().getName() + " throw SessionException, we disconnect the user.");
                                activity.restartForDisconnection();
                            }
                        });
                    }
                }
            }).start();

            return;
        }
        if (pCall == currentCall && showErrorDialog) {
            // Created once per presenter from the host and then reused. It stays null while the
            // fragment has no activity.
            if (infoDialog == null) {
                if (fragment != null) {
                    if (fragment.getActivity() != null) {
                        infoDialog = ((BaseActivity) fragment.getActivity()).getMainMenuModel();
                    }
                }
                else if (activity != null) {
                    infoDialog = ((BaseActivity) activity).getMainMenuModel();
                }
            }

            if (infoDialog != null && getHost() != null) {
                infoDialog.setMessageText(getHost().getErrorMessage(pError));
                infoDialog.setDismissListener(this);
                infoDialogShown = true;
                showOrStoreDialog(infoDialog);
            }

            // Go back once the error dialog is closed
            if (retryOnError) {
                final DialogPresenter presenter = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.waitForInfoDialog();
                        if (getHost() != null) {
                            getHost().goBack();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onServiceFinished(WebService pCall) {
        // close current loading one
        if (blockUi) {
            // Ends the session for any finished call while blockUi is set, not only the current
            // one.
            EIApplication.endSession(getHost());
        }

        // Hides only if the loading dialog on screen still belongs to this finished call. A dialog
        // replaced by onStep or by another dialog is left alone.
        if (pCall == currentCall && showLoading && loadingDialog != null && pCall == pendingCall && currentDialog == loadingDialog) {
            if (getHost() != null && getHost().isResumed()) {
                hidePending = false;
                // A loading dialog made non-cancellable in beginCall, which happens when blockUi
                // is set, is dismissed here as well.
                if (loadingDialog.isVisible()) {
                    ViewUtils.logger.verbose("Hiding loading dialog on service finished.");
                    loadingDialog.setCancelableCompat(true);
                    loadingDialog.dismiss();
                }
            }
            else {
                // Picked up by onResume, which goes through hideDialog and therefore acts on
                // currentDialog. Made cancellable first, as hideDialog only hides cancellable ones.
                loadingDialog.setCancelableCompat(true);
                hidePending = true;
            }
        }
    }

    @Override
    public void onEventStarted(Object pListId) {
        // A list id must equal the current call's class name. A null id, or no current call,
        // always passes.
        if (pListId != null && currentCall != null && !pListId.equals(currentCall.getClass().getName())) { return; }
        // The refresh waits for the info dialog on a new thread, and only for fragment hosts whose
        // call did not set the fragment flag.
        if (fragment != null && !wasCalledFromFragment) {
            final DialogPresenter presenter = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    presenter.waitForInfoDialog();
                    if (presenter.fragment instanceof ArgumentsFragment) {
                        ((ArgumentsFragment) presenter.fragment).refreshActivity();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onEventStopped(Object pListId) {

    }

    public void saveState(Bundle pOutState) {
        // the fields are saved from the fragment or else from the activity
        final Object presenterUser;

        if (fragment == null) {
            presenterUser = activity;
        }
        else {
            presenterUser = fragment;
        }
        // save all the fields annotated with RuntimeMarker
        final Class<? extends Object> presenterClass = presenterUser.getClass();
        final Field[] fields = presenterClass.getDeclaredFields();
        // save fields
        for (Field field : fields) {
            // for a field
            if (field.isAnnotationPresent(RuntimeMarker.class)) {
                final String fieldName = field.getName();
                // add the field to the bundle
                field.setAccessible(true);
                ViewUtils.logger.warn("Saving field " + fieldName
                        + " for class "
                        + presenterClass.getName(),
                        "LISA_SAVE");
                try {
                    pOutState.putSerializable("Save|" + fieldName, (Serializable) field.get(presenterUser));
                }
                catch (ClassCastException cce) {
                    ViewUtils.logger.debug("Could not save field " + fieldName + " because it is not serializable.",
                            "LISA_SAVE");
                }
                catch (IllegalArgumentException iae) {
                    ViewUtils.logger.debug("Could not save field " + fieldName + " because of an IllegalArgumentException.",
                            "LISA_SAVE");

                    ViewUtils.logger.error(iae, "LISA_SAVE");
                }
                catch (IllegalAccessException e) {
                    ViewUtils.logger.debug("Could not save field "
                            + fieldName
                            + " because it is neither public nor protected.",
                            "LISA_SAVE");
                    ViewUtils.logger.error(e, "LISA_SAVE");
                }
            }
        }
        // for an activity, also save the parameters of its caches through
        // their getters
        if (presenterUser instanceof Activity) {
            // Activities only. These fields are read without setAccessible, so private ones fail
            // unless the annotated loop above already opened them.
            for (Field field : fields) {
                final String fieldName = field.getName();
                Object value;
                try {
                    value = field.get(presenterUser);
                    // save field
                    if (value instanceof DeprecatedBase) {
                        ViewUtils.logger.warn("Saving EICache " + fieldName + " for class " + presenterClass.getName(), "LISA_SAVE");

                        final Field[] cacheFields = value.getClass().getDeclaredFields();
                        for (Field cacheField : cacheFields) {
                            // static and final parameters are skipped
                            if (Modifier.isFinal(cacheField.getModifiers()) && Modifier.isStatic(cacheField.getModifiers())) {
                                ViewUtils.logger.error(cacheField.getName() + " is not saved as a static and final field.",
                                        "LISA_SAVE");
                                continue;
                            }
                            String getterName;
                            Serializable val = null;
                            try {
                                // Getters follow bean naming: a boolean field "enabled" uses
                                // isEnabled and an int field "count" uses getCount. Only methods
                                // declared on the cache's own class are found.
                                if (cacheField.getType() == boolean.class) {
                                    getterName = "is" + cacheField.getName().substring(0, 1).toUpperCase() + cacheField.getName().substring(1);
                                }
                                else {
                                    getterName = "get" + cacheField.getName().substring(0, 1).toUpperCase() + cacheField.getName().substring(1);
                                }
                                ViewUtils.logger.warn("Saving EICache parameter " + cacheField.getName()
                                        + " with method "
                                        + getterName
                                        + " for cache "
                                        + fieldName,
                                        "LISA_SAVE");

                                final Method getter = value.getClass().getDeclaredMethod(getterName);

                                val = (Serializable) getter.invoke(value);

                                // For a cache field "userCache" the key is
                                // "EICache|userCache|count".
                                pOutState.putSerializable("EICache|" + fieldName + "|" + cacheField.getName(), val);
                            }
                            catch (ClassCastException e) {
                                ViewUtils.logger.error("Could not save Parameter "
                                        + cacheField.getName()
                                        + " because it is not serializable.",
                                        "LISA_SAVE");
                            }
                            catch (IllegalArgumentException e) {
                                ViewUtils.logger.error("Could not save Parameter "
                                        + cacheField.getName()
                                        + " because of an IllegalArgumentException.",
                                        "LISA_SAVE");
                            }
                            catch (IllegalAccessException e) {
                                ViewUtils.logger.error("Could not save Parameter "
                                        + cacheField.getName()
                                        + " because getter method it is not public.",
                                        "LISA_SAVE");
                            }
                            catch (NoSuchMethodException e) {
                                ViewUtils.logger.error("Could not save Parameter "
                                        + cacheField.getName()
                                        + " because getter method does not exist.",
                                        "LISA_SAVE");
                            }
                            catch (InvocationTargetException e) {
                                ViewUtils.logger
                                        .error("Could not save Parameter " + cacheField.getName() + " because of an invocationTargetException "
                                                + e.getMessage(),
                                                "LISA_SAVE");
                            }
                            catch (Exception e) {
                                ViewUtils.logger.error("Could not save Parameter "
                                        + cacheField.getName()
                                        + " because an unknown exception occured : "
                                        + e.getMessage(),
                                        "LISA_SAVE");
                            }
                        }
                    }
                }
                catch (IllegalArgumentException e) {
                    ViewUtils.logger.error("Could not retreive field " + fieldName + ".", "LISA_SAVE");
                }
                catch (IllegalAccessException e) {
                    ViewUtils.logger.error("Could not retreive field " + fieldName + ". Maybe because it is not public.",
                            "LISA_SAVE");
                }
            }
        }
    }

    public void restoreState(Bundle pOldState) {
        // restore all cache from an unknown object that could represent a
        // fragment or an activity
        final Object presenterUser;
        if (fragment == null) {
            presenterUser = activity;
        }
        else {
            presenterUser = fragment;
        }
        // if the bundle is not empty
        if (pOldState != null) {
            // get the class
            final Class<? extends Object> presenterClass = presenterUser.getClass();
            // get all the keys saved.
            final Set<String> keys = pOldState.keySet();
            for (String key : keys) {
                // for each key
                if (key != null) {
                    // if a key represents a field
                    if (key.startsWith("Save|")) {
                        // get the field name
                        final String fieldName = key.substring(5);
                        try {
                            ViewUtils.logger.warn("Restoring field " + fieldName + " for class " + presenterClass.getName(), "LISA_SAVE");

                            // get the declared field
                            final Field field = presenterClass.getDeclaredField(fieldName);
                            // set it accessible
                            field.setAccessible(true);
                            // put the memory
                            field.set(presenterUser, pOldState.get(key));
                        }
                        catch (SecurityException e) {
                            ViewUtils.logger.debug("Could not restore field " + fieldName + " because of a SecurityException.", "LISA_SAVE");
                        }
                        catch (NoSuchFieldException e) {
                            ViewUtils.logger.debug("Could not restore field " + fieldName + " because of a NoSuchFieldException.", "LISA_SAVE");

                        }
                        catch (IllegalArgumentException e) {
                            ViewUtils.logger
                                    .debug("Could not restore field " + fieldName + " because of a IllegalArgumentException.", "LISA_SAVE");
                        }
                        catch (IllegalAccessException e) {
                            ViewUtils.logger.debug("Could not restore field "
                                    + fieldName
                                    + " because of it is neither public nor protected.",
                                    "LISA_SAVE");
                        }
                    }
                    else {
                        if (key.startsWith("EICache|")) {
                            // Drops the eight characters of "EICache|", and then exactly two parts
                            // are needed. "EICache|userCache|count" gives "userCache" and "count",
                            // so setCount is looked up.
                            final String cacheFieldParams = key.substring(8);
                            final String[] cacheFieldList = cacheFieldParams.split("\\|");
                            if (cacheFieldList.length == 2) {
                                final String cacheName = cacheFieldList[0];
                                final String valueName = cacheFieldList[1];
                                try {
                                    final Field field = presenterClass.getDeclaredField(cacheName);
                                    Object fieldObject;

                                    // Read without setAccessible, so a private cache field is not
                                    // reached.
                                    fieldObject = field.get(presenterUser);

                                    final Method[] methods = fieldObject.getClass().getDeclaredMethods();
                                    final String setterName = "set"
                                            + valueName.substring(0, 1).toUpperCase()
                                            + valueName.substring(1);

                                    for (Method method : methods) {
                                        // The setter is matched by name only; the first match is
                                        // used, and a wrong argument type is logged as
                                        // IllegalArgumentException.
                                        if (method.getName().equals(setterName)) {
                                            ViewUtils.logger.warn("Restoring EICache parameter " + field.getName()
                                                    + " with method "
                                                    + setterName
                                                    + " for cache "
                                                    + cacheName,
                                                    "LISA_SAVE");
                                            // set the new value in the
                                            // memory
                                            method.invoke(fieldObject, pOldState.get(key));
                                            break;
                                        }
                                    }
                                }
                                catch (SecurityException e) {
                                    ViewUtils.logger.debug("Could not restore field "
                                            + valueName
                                            + " of cache "
                                            + cacheName
                                            + " because of a SecurityException.",
                                            "LISA_SAVE");
                                }
                                catch (NoSuchFieldException e) {
                                    ViewUtils.logger.debug("Could not restore field "
                                            + valueName
                                            + " of cache "
                                            + cacheName
                                            + " because "
                                            + cacheName
                                            + " does not exist.",
                                            "LISA_SAVE");
                                }
                                catch (IllegalArgumentException e) {
                                    ViewUtils.logger.debug("Could not restore field "
                                            + valueName
                                            + " of cache "
                                            + cacheName
                                            + " because of a IllegalArgumentException.",
                                            "LISA_SAVE");
                                }
                                catch (IllegalAccessException e) {
                                    ViewUtils.logger.debug("Could not restore field "
                                            + valueName
                                            + " of cache "
                                            + cacheName
                                            + " because "
                                            + cacheName
                                            + " is not public nor protected.",
                                            "LISA_SAVE");
                                }
                                catch (InvocationTargetException e) {
                                    ViewUtils.logger.debug("Could not restore field "
                                            + valueName
                                            + " of cache "
                                            + cacheName
                                            + " because of a InvocationTargetException.",
                                            "LISA_SAVE");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
