/*
 * Builds the fragment's view, optionally wrapped with an error overlay that a reload button
 * clears, and hands web service progress, dialogs and menu handling to two helper objects.
 * Lifecycle callbacks choose between a restore path and a fallback path using shouldKeepState and
 * isRestorable. By default, the fallback in onCreate finishes the host activity. A one-shot event
 * bus subscription, whose flag is kept in the saved state, delivers a PermissionBatch result to
 * one of four hooks by result code. Activity starts may be rerouted through a subclass-built
 * intent when the target needs permissions, and resource strings carrying a marker prefix are
 * decoded before use.
 */
package app.ui;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cm_prod.bad.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses must supply createView, getLayoutResource and buildRedirectIntent; the other hooks
 * have empty or permissive defaults.
 */
public abstract class ArgumentsFragment extends Fragment implements WebServiceProgressListener, ObserverRegistry.Listener {

    /**
     * Handles menu inflation and item selection, and looks up the host BaseActivity; several
     * callers here check that lookup for null before using it.
     */
    private ActionBarHelper activityDelegate = new ActionBarHelper(this);
    /**
     * Receives the six forwarded web service callbacks and the dialog requests; its state is saved
     * in onSaveInstanceState and restored at the start of onCreate.
     */
    private final DialogPresenter fragmentDelegate = new DialogPresenter(this);
    /**
     * True while the fragment expects a PermissionBatch on the host's event bus. It is written
     * into the saved state so onCreateView can re-register after recreation, and it is cleared
     * once the batch is handled.
     */
    private boolean registerToEventBus = false;

    /**
     * Built by createView through one of the two view paths in onCreateView.
     */
    protected View mainView = null;
    /**
     * Either inflated from getLayoutResource into the wrapper or, when getErrorViewId is nonzero,
     * a view found inside mainView; null when neither applies.
     */
    protected View errorView = null;

    /**
     * Kept on the fragment instance rather than on a view, so a recreated view reopens on the
     * error overlay; showErrorView sets it and showMainView clears it.
     */
    protected boolean showingError = false;

    /**
     * Children asked in turn by onBackPressed.
     */
    private final HashMap<Integer, Fragment> childFragments = new HashMap<>();

    /**
     * Result hooks called by onEventMainThread: this one for result code 1, onDataChanged for 3,
     * onCustomResult for 2 and onStatusChanged for 0.
     */
    protected void onItemsLoaded(int requestCode, ArrayList<PermissionRequest> requests) {}

    protected void onDataChanged(int requestCode, ArrayList<PermissionRequest> requests) {}

    protected void onCustomResult(int requestCode, ArrayList<PermissionRequest> requests) {}

    protected void onStatusChanged(int resultCode) {}

    /**
     * Default builder for both createDefaultView and createEmbeddedView. The container is the
     * error wrapper when getLayoutResource is nonzero, otherwise the framework's container.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * This and isRestorable must both return true for onCreate, onViewCreated and onCreateView to
     * take the restore path. If either returns false, they go to onInitFailed, onViewCreatedHook
     * and createDefaultView instead.
     */
    public boolean shouldKeepState() {
        return true;
    }

    /**
     * Receives a null bundle on first creation, so overrides must handle null.
     */
    public boolean isRestorable(Bundle savedInstanceState) {
        return true;
    }

    /**
     * Zero means no error layout and no RelativeLayout wrapper; any other value is inflated as the
     * error overlay.
     */
    protected abstract int getLayoutResource();

    // XOR key and counters used when decoding string resources prefixed with %-"
    private static byte decodeKey = Byte.MAX_VALUE;

    private static int cycleBase = 1;
    private static int cycleState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delegate state is restored before the branch below, so onInitFailed and onRestoreState
        // both run with the delegate's dialogs already back in place.
        restoreState(savedInstanceState);
        setHasOptionsMenu(isActionBarEnabled());
        if (!shouldKeepState() || !isRestorable(savedInstanceState)) {
            // By default this finishes the host activity and removes the fragment.
            onInitFailed();
        } else {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrors the onCreate branch, so a fragment that took the fallback gets onViewCreatedHook
        // rather than onViewReady.
        if (!shouldKeepState() || !isRestorable(savedInstanceState)) {
            onViewCreatedHook(view, savedInstanceState);
        } else {
            onViewReady(view, savedInstanceState);
        }
    }

    /**
     * Nonzero makes errorView a descendant of mainView. showErrorView then leaves mainView
     * visible, since hiding it would hide the error view too.
     */
    protected int getErrorViewId() {
        return 0;
    }

    public void onViewCreatedHook(View view, Bundle savedInstanceState) {
        //Nothing to do here.
    }

    public void onViewReady(View view, Bundle savedInstanceState) {
    }

    protected void onInitFailed() {
        finishFragment("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a non-null title is applied, so the default leaves the activity title untouched.
        if (getHostActivity() != null && getTitle() != null) {
            getHostActivity().setTitle(getTitle());
        }
        fragmentDelegate.onResume();
    }

    public String getTitle() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        fragmentDelegate.saveState(outState);
        super.onSaveInstanceState(outState);
        // The flag is stored and the fragment unregisters at save time; onCreateView re-registers
        // from this flag when the fragment is recreated.
        outState.putBoolean(SHOULD_REGISTER_TO_EVENT_BUS, registerToEventBus);
        if (registerToEventBus) {
            getHostActivity().getEventBus().unregister(this);
        }
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * Called first in onCreate; the bundle is null on first creation.
     */
    public void restoreState(Bundle savedInstanceState) {
        fragmentDelegate.restoreState(savedInstanceState);
    }

    public boolean allowsBackNavigation() {
        return true;
    }

    /**
     * Holds mainView and the error overlay as siblings; onCreateView positions the overlay
     * relative to mainView.
     */
    protected RelativeLayout createLayout(ViewGroup container) {
        RelativeLayout rl = new RelativeLayout(getHostActivity());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rl;
    }

    /**
     * Bundle key under which registerToEventBus is saved.
     */
    private static final String SHOULD_REGISTER_TO_EVENT_BUS
            = "com.ei.controls.fragments.EIFragment.SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only a recreated fragment can carry the flag; on first creation nothing is registered
        // here.
        if (savedInstanceState != null) {
            boolean extraShouldRegister = savedInstanceState.getBoolean(SHOULD_REGISTER_TO_EVENT_BUS);
            registerToEventBus = extraShouldRegister;
            if (extraShouldRegister) {
                EventBus eventBus = getHostActivity().getEventBus();
                eventBus.register(this);
            }
        }

        RelativeLayout rl = null;
        // The wrapper becomes the container for inflating the main view, so that view gets
        // RelativeLayout params. Passing false for attachToRoot keeps the error view detached
        // until it is added with alignment rules below.
        if (getLayoutResource() != 0) {
            rl = this.createLayout(container);
            container = rl;
            rl.setId(R.id.error_reload_VG);
            errorView = inflater.inflate(getLayoutResource(), container, false);
        }

        if (!shouldKeepState() || !isRestorable(savedInstanceState)) {
            mainView = createDefaultView(inflater, container, savedInstanceState);
        } else {
            mainView = createEmbeddedView(inflater, container, savedInstanceState);
        }

        // Replaces any overlay inflated above; the view found here already sits inside mainView.
        if (getErrorViewId() != 0) {
            errorView = mainView.findViewById(getErrorViewId());
        }

        if (errorView != null) {
            errorView.setVisibility(showingError ? View.VISIBLE : View.GONE);
            // A child with id button_BT is the reload trigger if present; otherwise the whole
            // error view is clickable.
            View refreshButton = errorView.findViewById(R.id.button_BT);
            if (refreshButton == null) {
                refreshButton = errorView;
            }
            final ArgumentsFragment fragment = this;
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshes the host menu, then hides the overlay and clears showingError.
                    fragment.refreshActivity();
                    fragment.showMainView();
                }
            });
        }

        View rootView;
        if (rl != null) {
            rl.addView(mainView);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            int elementId = mainView.getId();
            // The alignment rules need a real id, so a main view without one gets a generated id.
            if (elementId == View.NO_ID) {
                elementId = IdGenerator.nextId();
                mainView.setId(elementId);
            }
            // Aligning all four edges makes the overlay cover exactly mainView's bounds. For
            // example, a 300x200 main view gets a 300x200 overlay at the same position.
            params.addRule(RelativeLayout.ALIGN_TOP, elementId);
            params.addRule(RelativeLayout.ALIGN_LEFT ,elementId);
            params.addRule(RelativeLayout.ALIGN_RIGHT, elementId);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, elementId);

            rl.addView(errorView, params);
            // INVISIBLE rather than GONE keeps mainView's size, which the overlay's bounds depend
            // on.
            mainView.setVisibility(showingError ? View.INVISIBLE : View.VISIBLE);
            errorView.setVisibility(showingError ? View.VISIBLE : View.GONE);
            rootView = rl;
        } else {
            rootView = mainView;
        }

        return rootView;
    }

    /**
     * Restore-path builder. This and createDefaultView both call createView by default; override
     * one of them to build a different view per path.
     */
    public View createEmbeddedView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    public View createDefaultView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every registration made by startRequest.
        ObserverRegistry.unregisterAll(this);
    }

    /**
     * Safe to call before the view exists: null views are skipped and only the flag is reset.
     */
    public void showMainView() {
        if (mainView != null) {
            mainView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        showingError = false;
    }

    public void showErrorView() {
        // Without a host nothing happens, not even the flag change.
        if (getHostActivity() != null) {
            final ArgumentsFragment fragment = this;
            // Posted to the UI thread so callers on any thread can use it.
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set before touching views, so the flag holds even if the view update
                        // throws, and a later onCreateView still shows the overlay.
                        fragment.showingError = true;
                        // With an overlay in the wrapper, mainView goes INVISIBLE beneath it; with
                        // an embedded error view, mainView must stay visible.
                        if (fragment.getErrorViewId() == 0) {
                            fragment.mainView.setVisibility(View.INVISIBLE);
                        }
                        fragment.errorView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ViewUtils.log.error("Unable to change mainview visibility. If you implemented custom calls to WSs, you may need the flag IGNORE_RELOAD_VIEW");
                    }
                }
            });
        }
    }

    public void refreshActivity() {
        if (getHostActivity() != null) {
            getHostActivity().refreshMenu();
        }
    }

    public int getHostId() {
        return activityDelegate.getDefaultMenuId();
    }

    public BaseActivity getHostActivity() {
        return activityDelegate.getHostActivity();
    }

    public void startRequest(WebService webService, int flags) {
        // Registers this fragment under the service's class name before starting, so all services
        // of one class share one key; onDestroy removes the registrations.
        ObserverRegistry.register(webService.getClass().getName(), this);
        fragmentDelegate.startCall(webService, flags);
    }

    public void cancelRequest(WebService webService) {
        fragmentDelegate.enqueueCall(webService);
    }

    @Override
    public void onStep(WebService webService, int step) {
        fragmentDelegate.onStep(webService, step);
    }

    @Override
    public void onProgress(WebService webService, int step, int progress) {
        fragmentDelegate.onProgress(webService, step, progress);
    }

    @Override
    public void onFileDownloaded(WebService webService, File destinationFile, String eTag) {
        fragmentDelegate.onFileDownloaded(webService,destinationFile, eTag);
    }

    @Override
    public void onError(WebServiceException exception, WebService webService) {
        fragmentDelegate.onError(exception, webService);
    }

    @Override
    public void onServiceStarted(WebService webService) {
        fragmentDelegate.onServiceStarted(webService);
    }

    @Override
    public void onServiceFinished(WebService webService) {
        fragmentDelegate.onServiceFinished(webService);
    }

    public ViewGroup getContentView() {
        // Looks up activity_vg inside the toolbar; returns null when there is no host or no
        // toolbar.
        if (getHostActivity() != null && getHostActivity().getToolbar() != null) {
            return (ViewGroup) getHostActivity().getToolbar().findViewById(R.id.activity_vg);
        }
        return null;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Fragments that block back navigation skip the permission check entirely.
        if (!allowsBackNavigation()) {
            super.startActivity(intent, options);
        } else {
            // Permissions required by the target intent. A non-empty list reroutes the start
            // through buildRedirectIntent, whose Pair supplies the replacement intent and options.
            ArrayList<PermissionRequest> permissions = PermissionRequester.PermissionHelper.getPermissionsFromIntent(
                    getContext(), intent);
            if (permissions != null && !permissions.isEmpty()) {
                // Set on the original intent before the subclass sees it, so the redirect can
                // carry it forward.
                intent.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
                Pair<Intent, Bundle> result = buildRedirectIntent(getContext(), intent, options, permissions);
                super.startActivity(result.first, result.second);
            } else {
                super.startActivity(intent, options);
            }
        }
    }
    
    public abstract Pair<Intent, Bundle> buildRedirectIntent(Context context, Intent intent,
                                                             Bundle options, ArrayList<PermissionRequest> permissions);
    
    public void finishFragment(String methodName) {
        // Logs even when there is no host; everything after this runs only with one.
        ViewUtils.log.warn("No data available for detail in " + methodName);
        if (getHostActivity() != null) {
            ViewUtils.log.warn("Finishing in " + methodName);
            // Finishes the whole host activity, then also removes this fragment. A failed commit,
            // for example one made after state was saved, is caught and logged.
            getHostActivity().finish();
            try {
                FragmentTransaction ft = getHostActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commit();
            } catch (Exception e) {
                ViewUtils.log.info(e);
                ViewUtils.log.error("Unable to remove fragment with transaction in " + methodName);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Zero or a negative value means no animation resource was given for this transition.
        if (nextAnim <= 0) {
            // A child of an ArgumentsFragment that is being removed with a positive exit animation
            // borrows the parent's animation, mapped through TransitionAnimations, so it leaves
            // together with its parent.
            if (getParentFragment() != null && getParentFragment() instanceof ArgumentsFragment
                    && getParentFragment().isRemoving() && ((ArgumentsFragment) getParentFragment()).getExitAnimation() > 0) {
                ViewUtils.log.verbose("No animation found but fragment is being removed with animation");
                nextAnim = TransitionAnimations.getAnimationResource(((ArgumentsFragment) getParentFragment()).getExitAnimation());
            } else {
                ViewUtils.log.verbose("No animation for fragment " + this.toString());
                // With no animation, the host is told at once that the fragment is no longer
                // pending; with one, this waits for onAnimationEnd.
                getHostActivity().removePendingFragment(this);
                return null;
            }
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        final ArgumentsFragment fragment = this;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewUtils.log.verbose("Fragment animation " + fragment.toString() + " over");

                // The fragment may be detached by the time the animation ends, so the host is
                // checked for null.
                BaseActivity activity = getHostActivity();
                if (activity == null) {
                    ViewUtils.log.warn("EIActivity.onFragmentAnimationComplete(" + fragment.toString() + ") not called because eiActivity is null");
                } else {
                    activity.removePendingFragment(fragment);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Both this and getContextSafe fall back to the application context when the fragment is
     * detached.
     */
    public Resources getFragmentResources() {
        if(getActivity() != null) {
            return getActivity().getResources();
        }
        return EIApplication.getAppContext().getResources();
    }

    public Context getContextSafe() {
        if(getActivity() != null) {
            return getActivity();
        }
        return EIApplication.getAppContext();
    }

    public <T extends ForegroundTracker> T getPreferences() throws NullPreferencesException {
        // Throws instead of returning null when there is no host.
        if (getHostActivity() == null) {
            ViewUtils.log.warn("EIActivity is null, can't retrieve preferences.");
            throw new NullPreferencesException();
        }
        return getHostActivity().getPreferences();
    }

    /**
     * Returning true makes the home item count as handled without reaching the delegate.
     */
    protected boolean hasMenuOverride() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        activityDelegate.inflateMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // && binds tighter than ||, so this reads (home && override) || delegate handled. When the
        // first part is true, the delegate is not consulted.
        if (item.getItemId() == android.R.id.home && hasMenuOverride() || activityDelegate.handleItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isActionBarEnabled() {
        return activityDelegate.isActionBarEnabled();
    }

    public BaseDialog attachFeature(BaseDialog feature) {
        return fragmentDelegate.trackDialog(feature);
    }

    /**
     * These helpers pass straight to the delegate: showDialog uses its showError, dismissMessage
     * its showInfoAndClose and showDialogWithListener its showMessage.
     */
    public MessageDialog showInfo(CharSequence text) {
        return fragmentDelegate.showInfo(text);
    }

    public MessageDialog showDialog(CharSequence text) {
        return fragmentDelegate.showError(text);
    }

    public void dismissMessage(CharSequence text) {
        fragmentDelegate.showInfoAndClose(text);
    }

    public ActionDialog showDialogWithListener(CharSequence text, ActionListener2 listener) {
        return fragmentDelegate.showMessage(text, listener);
    }

    public <T extends DimensionAware> BottomSheetFragment<T> registerComponent(BottomSheetFragment<T> fragment) {
        return fragmentDelegate.showFragment(fragment);
    }

    public void clearComponents() {
        fragmentDelegate.hideDialog();
    }

    /**
     * Read by child fragments in onCreateAnimation. A value above zero goes to
     * TransitionAnimations.getAnimationResource; zero means no exit animation.
     */
    public void setExitAnimation(long exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    public long getExitAnimation() {
        return exitAnimation;
    }

    private long exitAnimation = 0;
    
    @Override
    public void onEventStopped(Object event) {
        fragmentDelegate.onEventStopped(event);
    }

    @Override
    public void onEventStarted(Object event) {
        fragmentDelegate.onEventStarted(event);
    }

    /**
     * Handled once: the sticky event is removed so it is not redelivered, and the fragment clears
     * its flag and unregisters before dispatching.
     */
    public void onEventMainThread(PermissionBatch response) {
        EventBus eventBus = getHostActivity().getEventBus();
        eventBus.removeStickyEvent(response);
        registerToEventBus = false;
        eventBus.unregister(this);

        // Result codes 0 to 3 map to the hooks; any other code is dropped after unregistering.
        // Code 0 passes only requestCode, so a batch with resultCode 0 and requestCode 42 calls
        // onStatusChanged(42).
        switch (response.resultCode) {
            case 0:
                onStatusChanged(response.requestCode);
                break;
            case 1:
                onItemsLoaded(response.requestCode, response.requests);
                break;
            case 2:
                onCustomResult(response.requestCode, response.requests);
                break;
            case 3:
                onDataChanged(response.requestCode, response.requests);
                break;
        }
    }
    
    /**
     * Returns false with no children. Otherwise it asks each ArgumentsFragment child in HashMap
     * order, which is unspecified, and stops at the first that returns true.
     */
    public boolean onBackPressed() {
        boolean processed = false;
        if (childFragments == null || childFragments.isEmpty()) {
            return processed;
        }

        Iterator<Map.Entry<Integer, Fragment>> it = childFragments.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, Fragment> pair = it.next();
            Fragment fragment = pair.getValue();
            if (fragment instanceof ArgumentsFragment) {
                processed = ((ArgumentsFragment) fragment).onBackPressed();
                if (processed) {
                    break;
                }
            }
        }

        return processed;
    }
    
    /**
     * A resource starting with the three-character marker %-" has the marker stripped, and the
     * rest is decoded with decodeKey and interned; any other string is returned as read.
     */
    public String getLocalizedString(int resId) {
        int seed = cycleBase + 81;
        cycleState = seed % 128;
        int parity = seed % 2;
        String rawString = getFragmentResources().getString(resId);
        boolean isEncoded = rawString.startsWith("%-\"");
        if (isEncoded) {
            String encoded = rawString.substring(3);
            Object[] stringHolder = new Object[1];
            decodeString(encoded, stringHolder, decodeKey);
            String result = (String) stringHolder[0];
            // Interning makes repeated lookups of the same decoded text share one String.
            rawString = result.intern();
            int nextSeed = cycleBase + 59;
            cycleState = nextSeed % 128;
            int nextParity = nextSeed % 2;
        }
        return rawString;
    }

    private void decodeString(String input, Object[] output, byte key) {
        // Base64 decoding throws IllegalArgumentException on malformed input, which propagates out
        // of getLocalizedString.
        byte[] encodedBytes = Base64.decode(input, Base64.DEFAULT);
        byte[] reversed = new byte[encodedBytes.length];
        // Reverses the byte order while XORing each byte with the key: decoded bytes {b0, b1, b2}
        // become {b2^key, b1^key, b0^key}.
        for (int i = 0; i < encodedBytes.length; i++) {
            reversed[i] = (byte) (encodedBytes[encodedBytes.length - i - 1] ^ key);
        }
        // The result goes into the one-element holder, which the caller casts back to String.
        output[0] = new String(reversed, StandardCharsets.UTF_8);
    }
}
