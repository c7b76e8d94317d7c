/*
 * Serves as the abstract base activity: it logs lifecycle steps, tracks foreground state, keeps a
 * fragment stack for a single container that survives state saving, and sets up optional left and
 * right navigation drawers. It also shows progress in menu items, hands web service callbacks to a
 * DialogPresenter, and runs a permission request flow whose outcome comes back through EventBus.
 * Fragments placed in R.id.fragment_holder are recorded in singleFragmentStack, and
 * getCurrentFragment re-syncs that list after back navigation pops the fragment manager.
 * onSaveInstanceState and restoreFragmentStack carry the list across recreation. Every
 * startActivity call passes a permission check that may swap in a bypass intent.
 * requestPermissionsInternal keeps the pending request in a process-wide enum until
 * onActivityResult delivers the outcome as a PermissionBatch.
 */
package app.ui;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cm_prod.bad.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the layout, title, menus, intents, dialogs and preferences through the
 * abstract methods. Every WebServiceProgressListener callback is logged and then forwarded to the
 * dialog presenter.
 */
public abstract class BaseActivity extends AppCompatActivity implements WebServiceProgressListener {

    /**
     * Delay after onCreate before the timer calls runStartupTasks; onEnterAnimationComplete can
     * call it as well, and whichever run reaches the main thread first consumes the task list.
     */
    private static final long STARTUP_DELAY_MS = 200L;

    /**
     * restartForDisconnection stores FROM_DISCONNECTION under this key on the restart intent,
     * which is the only use shown here.
     */
    public static final String START_CONTEXT_EXTRA = "com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT";
    public static final String FROM_DISCONNECTION = "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION";
    /**
     * Set to true on any intent that startActivity reroutes for permissions, and on the intent
     * that opens the permission request screen.
     */
    public static final String BYPASS_INTENT_FLAG_EXTRA = "BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA";

    /**
     * Saved flag that tells a recreated activity whether onResume must register it again with the
     * default EventBus.
     */
    private static final String SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS = "com.ei.controls.activities.EIActivity.SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS";
    /**
     * Prefix for per-index keys inside the nested bundle, giving singleFragmentStack_0,
     * singleFragmentStack_1 and so on in stack order.
     */
    private static final String SAVED_FRAGMENT_PREFIX_KEY = "singleFragmentStack_";
    private static final String SAVED_FRAGMENT_BUNDLE = "EIActivity.singleFragmentsStack";

    /**
     * Request codes consumed by onActivityResult itself; results carrying any other code go to the
     * superclass.
     */
    private static final int SPEECH_RECOGNIZER_CODE = 5130;
    private static final int REQUEST_PERMISSIONS_CODE = 5131;

    /**
     * Fragment last placed in R.id.fragment_holder, or the top of singleFragmentStack once
     * getCurrentFragment has re-synced it.
     */
    private Fragment currentFragment;
    /**
     * Inflated on first use by showMenuProgress and reused for every item it is later shown on.
     */
    private View progressView;
    private FragmentTabAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Non-null only from the start of disableContent until the end of enableContent; it holds
     * views that were already disabled before the walk.
     */
    private List<View> disabledViews;
    
    /**
     * Bit flags from the DRAWER constants; stays DRAWER_NONE unless addSlidingFragments finds a
     * drawer fragment class.
     */
    private int drawerMode = DRAWER_NONE;
    /**
     * Static, so shared by all instances; onCreateOptionsMenu inflates nothing when
     * getOptionsMenuRes returns this value.
     */
    public static int lastMenuRes = -1;

    /**
     * Receives dialogs, saved state, resume notice and every web service callback from this
     * activity.
     */
    private final DialogPresenter delegate = new DialogPresenter(this);

    private final Map<Integer, Fragment> fragmentsById = new HashMap<>();

    /**
     * Fragments placed in R.id.fragment_holder, oldest first; its size decides whether back
     * navigation pops a fragment or finishes the activity.
     */
    private final List<Fragment> singleFragmentStack = new ArrayList<>();

    /**
     * For each container id other than R.id.fragment_holder, the fragments added to that container
     * through createFragmentTransaction.
     */
    private final Map<Integer, List<Fragment>> fragmentListsById = new HashMap<>();
    /**
     * Menu from the last onCreateOptionsMenu call; showMenuProgress does nothing until it is set.
     */
    private Menu optionsMenu;
    /**
     * Fragment that was on top before the last back pop, kept until removePendingFragment removes
     * it.
     */
    private Fragment pendingFragment;
    /**
     * Sentinel value of getLayoutId meaning onCreate sets no content view.
     */
    private static int noLayout = -1;

    /**
     * Work deferred until runStartupTasks executes it on the main thread.
     */
    public interface StartupTask {
        void execute();
    }

    /**
     * resumed follows onResume and onPause; startupTaskDone is set by the first main-thread run of
     * the pending tasks.
     */
    private boolean resumed = false;
    private boolean startupTaskDone = false;
    private ArrayList<StartupTask> pendingTasks = new ArrayList<>();

    public abstract LegacyProgressDialog getSettings();

    /**
     * In tab navigation the answer comes from the pager adapter, indexed by the ViewPager page or,
     * without a ViewPager, by the selected action bar tab; singleFragmentStack is not consulted
     * then.
     */
    public Fragment getCurrentFragment() {
        // TABS
        if(getSupportActionBar() != null && getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS){
            if (viewPager != null) {
                return getPagerAdapter().getItem(viewPager.getCurrentItem());
            } else {
                return getPagerAdapter().getItem(getSupportActionBar().getSelectedNavigationIndex());
            }
        }

        /* Normal case */
        if((currentFragment == null || !currentFragment.isResumed()) && !singleFragmentStack.isEmpty()){
            // The size guard keeps at least one entry, so the get of the last index below never
            // runs on an empty list.
            if (currentFragment != null && singleFragmentStack.size() > 1) {
                singleFragmentStack.remove(currentFragment);
            }
            currentFragment = singleFragmentStack.get(singleFragmentStack.size()-1);
        }
        
        return currentFragment;
    }

    /**
     * android.R.id.content is the frame that holds the activity layout; disableContent and
     * enableContent walk the tree below it.
     */
    public View getContentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public Intent getRestartIntent() {
        return createRestartIntent();
    }

    public ActionDialog showDialog(CharSequence message, ActionListener2 listener) {
        return delegate.showMessage(message, listener);
    }

    public void hideDialog() {
        delegate.hideDialog();
    }

    /**
     * Clears the session through SessionManager first, then starts the restart intent tagged
     * FROM_DISCONNECTION and finishes this activity.
     */
    public void restartForDisconnection() {
        SessionManager.cleanSession();

        Intent loginIntent = createRestartIntent();
        loginIntent.putExtra(START_CONTEXT_EXTRA, FROM_DISCONNECTION);
        startActivity(loginIntent);

        finish();
    }

    public abstract Intent createRestartIntent();

    /**
     * True when at least one drawer fragment class is provided; it gates drawer setup and the
     * drawer handling in onOptionsItemSelected.
     */
    protected boolean hasSlidingFragments(){
        return getMainFragmentClass() != null || getRightFragmentClass() != null;
    }

    /**
     * Returning true makes a back press on the last stacked fragment use
     * supportFinishAfterTransition instead of finish.
     */
    protected boolean shouldFinishAfterTransition() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewUtils.log.info("OnCreate: " + getClass().getSimpleName());
        // Runs before super.onCreate, hence before the fragment manager re-creates any saved
        // fragments; the bundle may be null on a fresh start.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Needs super.onCreate to have run first, because getFragment looks up fragments that the
        // fragment manager re-created from the saved state.
        restoreFragmentStack(savedInstanceState);

        // A layout id equal to noLayout (-1) leaves the content view unset.
        if (getLayoutId() != noLayout) {
            setContentView(getLayoutId());
        }

        // A toolbar in the layout becomes the support action bar before configureHomeButton and
        // setTitle use that action bar.
        if(findViewById(R.id.toolbar) != null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
        // Comes after setContentView so the drawer holder views exist when the transactions are
        // committed.
        addSlidingFragments();
        configureHomeButton();
        setTitle(getTitleText());
        ForegroundTracker.setSessionActiveState$bad(false);

        final BaseActivity activity = this;
        // The Timer fires on its own background thread, so runStartupTasks moves the work to the
        // main thread; cancelling inside run ends the timer after its single firing.
        final Timer startupTimer = new Timer();
        startupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startupTimer.cancel();
                activity.runStartupTasks();
            }
        },STARTUP_DELAY_MS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ViewUtils.log.info("onSavedInstanceState: " + getClass().getSimpleName());
        delegate.saveState(outState);
        // Saved here so the recreated activity registers again in onResume.
        outState.putBoolean(SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS, registeredToEventBus);
        int stackSize = singleFragmentStack.size();
        if(stackSize > 0){
            Bundle fragmentsBundle = new Bundle();
            ViewUtils.log.debug("Save singleFragmentsStack => singleFragmentsStack contain " + stackSize + " entries");
            FragmentManager fragmentManager = getSupportFragmentManager();

            for(int i = 0 ; i < stackSize ; ++i){
                String key = SAVED_FRAGMENT_PREFIX_KEY + i;
                ViewUtils.log.debug("Save singleFragmentsStack => Saving key " + key + " ...");
                try{
                    Fragment fragment = singleFragmentStack.get(i);
                    if(fragment != null) {
                        ViewUtils.log.debug("Save singleFragmentsStack => Saving fragment " + fragment.getClass().getName() + " ...");
                        fragmentManager.putFragment(fragmentsBundle, key, fragment);
                        ViewUtils.log.debug("Save singleFragmentsStack => key " + key + " / fragment " + fragment.getClass().getName() + " saved");
                    }
                }catch(IllegalStateException e){
                    ViewUtils.log.warn("Save singleFragmentsStack => saving failed " + e.toString());
                }
            }

            outState.putBundle(SAVED_FRAGMENT_BUNDLE, fragmentsBundle);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * True while this activity waits for a PermissionBatch; onResume registers and onPause
     * unregisters only when it is set, and onEventMainThread clears it.
     */
    private boolean registeredToEventBus = false;

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        ViewUtils.log.info("onRestoreInstanceState: " + getClass().getSimpleName() + " ; " + inState);
        super.onRestoreInstanceState(inState);
        // onRestoreInstanceState runs after onStart and before onResume, so the restored flag is
        // in place when onResume checks it.
        registeredToEventBus = inState.getBoolean(SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS);
    }

    /**
     * The presenter restores its own state first. The count is the entry count of the nested
     * bundle and keys are read in index order, so the restored stack keeps the saved order, and
     * currentFragment ends as the last fragment found.
     */
    public void restoreFragmentStack(Bundle savedInstanceState) {
        delegate.restoreState(savedInstanceState);

        if(savedInstanceState != null){
            Bundle fragmentsBundle = savedInstanceState.getBundle(SAVED_FRAGMENT_BUNDLE);

            if(fragmentsBundle != null){
                int stackSize = fragmentsBundle.size();
                ViewUtils.log.debug("Restore singleFragmentsStack => Stack contain " + stackSize + " entries");
                if(stackSize > 0){
                    FragmentManager fm = getSupportFragmentManager();

                    for(int i = 0 ; i < stackSize ; ++i) {
                        String key = SAVED_FRAGMENT_PREFIX_KEY + i;
                        ViewUtils.log.debug("Restore singleFragmentsStack => Restoring key " + key + " ...");
                        try{
                            Fragment restoredFragment = fm.getFragment(fragmentsBundle, key);
                            if(restoredFragment != null){
                                currentFragment = restoredFragment;
                                singleFragmentStack.add(restoredFragment);
                                ViewUtils.log.debug("Restore singleFragmentsStack => key " + key + " / fragment " + restoredFragment.getClass().getName() + " restored");
                            }
                        }catch(IllegalStateException e){
                            ViewUtils.log.warn("Restore singleFragmentsStack => restoring failed " + e.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewUtils.log.info("onStart: " + getClass().getSimpleName());
        ForegroundTracker.setSessionActiveState$bad(false);
        // Registers this activity for application callbacks; onStop clears them again.
        EIApplication.getInstance().setAppCallbacks(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.log.info("onResume: " + getClass().getSimpleName());
        ForegroundTracker.setSessionActiveState$bad(false);
        resumed = true;
        if(registeredToEventBus) {
            ViewUtils.log.info("register: " + getClass().getSimpleName() + " to PermissionBus");
            getEventBus().register(this);
        }
        // getPreferences throws when the preferences object is gone. The catch path re-initialises
        // the session and restarts the app, and delegate.onResume is skipped in that case.
        try{
            getPreferences();
            delegate.onResume();
        } catch(NullPreferencesException e1){
            ViewUtils.log.warn("EIPreferences has been deleted by GC. We restart the app.");
            SessionLogger.INSTANCE.logInitSession("EIActivity onResume() getPreferences is null");
            ((EIApplication) getApplication()).initSession();
            Intent i = getRestartIntent();
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above the restart target if that target
            // is already in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onPause() {
        ViewUtils.log.info("onPause: " + getClass().getSimpleName());
        resumed = false;
        // Marked active here; onStop checks this state to decide whether the app went to the
        // background.
        ForegroundTracker.setSessionActiveState$bad(true);
        if(registeredToEventBus) {
            ViewUtils.log.info("unregister: " + getClass().getSimpleName() + " to PermissionBus");
            getEventBus().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        ViewUtils.log.info("onStop: " + getClass().getSimpleName());

        super.onStop();

        // When the session is still reported active at onStop, the app is reported as backgrounded
        // and the onBackgrounded hook runs.
        if (ForegroundTracker.isSessionActive$bad()) {
            ForegroundTracker.onBackgroundChanged$bad(true);
            onBackgrounded();
        }
        EIApplication.getInstance().clearAppCallbacks(this);
        ForegroundTracker.applyState$bad(false, true);
    }

    @Override
    public void onDestroy() {
        ViewUtils.log.info("onDestroy: " + getClass().getSimpleName());
        super.onDestroy();
        ForegroundTracker.setSessionActiveState$bad(false);
    }

    /**
     * The flag is checked here but set inside the posted runnable, so both the timer and
     * onEnterAnimationComplete may post a run. The first run executes and clears pendingTasks, and
     * a later one finds the list empty.
     */
    private void runStartupTasks() {
        if (!startupTaskDone) {
            ViewUtils.KeyframeGroup.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startupTaskDone = true;
                    for (StartupTask task : pendingTasks) {
                        task.execute();
                    }
                    pendingTasks.clear();
                }
            });
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        runStartupTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case SPEECH_RECOGNIZER_CODE:
                onSpeechResult(resultCode, data);
                break;
            case REQUEST_PERMISSIONS_CODE:
                onPermissionsResult(resultCode, data);
                break;

            default: super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a RESULT_OK result passes the recognizer's EXTRA_RESULTS list on to onSpeechResults;
     * any other result is dropped.
     */
    protected void onSpeechResult(int resultCode, Intent data) {
        if(resultCode == android.app.Activity.RESULT_OK) {
            onSpeechResults(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
        }
    }

    public void onSpeechResults(ArrayList<String> matches) {}

    /**
     * Hook called at the very start of onCreate with the saved state, which is null on a fresh
     * start.
     */
    public void readArguments(Bundle savedInstanceState) {}

    /**
     * Maps the provided drawer classes to flags: both give DRAWER_BOTH (3), main only gives
     * DRAWER_MAIN, right only gives DRAWER_RIGHT. With neither it also returns DRAWER_MAIN, but
     * addSlidingFragments stores the result only when a class exists, so drawerMode stays
     * DRAWER_NONE then.
     */
    private int getDrawerMode() {
        if(getMainFragmentClass() != null && getRightFragmentClass() != null){
            return DRAWER_BOTH;
        } else if(getMainFragmentClass() != null){
            return DRAWER_MAIN;
        } else if(getRightFragmentClass() != null){
            return DRAWER_RIGHT;
        } else {
            return DRAWER_MAIN;
        }
    }

    /**
     * Null when the layout has no R.id.main_DL; onBackPressed checks for null before using it.
     */
    public DrawerLayout getDrawerLayout() {
        return (DrawerLayout) findViewById(R.id.main_DL);
    }

    private void setDrawerOpen(boolean open, int gravity) {
        if(open) {
            getDrawerLayout().openDrawer(gravity);
        } else {
            getDrawerLayout().closeDrawer(gravity);
        }
    }

    /**
     * The main drawer sits at START, except in right-only mode where the single drawer is at END.
     * With both drawers, opening one first closes all of them so only one is open at a time.
     */
    public void setMainDrawerOpen(boolean open) {
        if(open && drawerMode == DRAWER_BOTH){
            getDrawerLayout().closeDrawers();
        }
        if(drawerMode == DRAWER_RIGHT){
            setDrawerOpen(open, Gravity.END);
        } else {
            setDrawerOpen(open, Gravity.START);
        }
    }

    public void setRightDrawerOpen(boolean open) {
        if(open && drawerMode == DRAWER_BOTH){
            getDrawerLayout().closeDrawers();
        }
        setDrawerOpen(open,Gravity.END);
    }

    /**
     * Opens the main drawer when its side is not visible and closes it otherwise; isDrawerVisible
     * is also true for a drawer that is only partly slid in.
     */
    public void toggleDrawer() {
        if(drawerMode == DRAWER_RIGHT){
            setMainDrawerOpen(!getDrawerLayout().isDrawerVisible(Gravity.END));
        } else {
            setMainDrawerOpen(!getDrawerLayout().isDrawerVisible(Gravity.START));
        }
    }

    public void toggleRightDrawer() {
        setRightDrawerOpen(!getDrawerLayout().isDrawerVisible(Gravity.END));
    }

    public void closeMainDrawer() {
        setMainDrawerOpen(false);
    }

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Instantiates each provided drawer class and places it in its holder. If commit throws, a
     * fresh transaction is built and committed with commitAllowingStateLoss, which does not throw
     * when the state is already saved.
     */
    protected void addSlidingFragments() {
        if(hasSlidingFragments()){
            drawerMode = getDrawerMode();
            Class<? extends ArgumentsFragment> icon = getMainFragmentClass();
            Class<? extends ArgumentsFragment> iconRight = getRightFragmentClass();

            Fragment mainFragment = null;
            if(icon != null){
                mainFragment = Fragment.instantiate(this, icon.getName());
            }
            Fragment rightFragment = null;
            if(iconRight != null){
                rightFragment = Fragment.instantiate(this, iconRight.getName());
            }

            if(mainFragment != null){
                try {
                    // Add layout fragment
                    replaceSlidingFragment(mainFragment).commit();
                } catch(Exception exception) {
                    ViewUtils.log.info(exception);
                    ViewUtils.log.error("Adding main sliding fragment with state loss");
                    replaceSlidingFragment(mainFragment).commitAllowingStateLoss();
                }
            }
            if(rightFragment != null){
                try {
                    replaceRightSlidingFragment(rightFragment).commit();
                }catch(Exception exception) {
                    ViewUtils.log.info(exception);
                    ViewUtils.log.error("Adding right sliding fragment with state loss");
                    replaceRightSlidingFragment(rightFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * If replace throws, the same transaction adds the fragment instead; either way the caller
     * commits the transaction.
     */
    private FragmentTransaction replaceSlidingFragment(Fragment toAdd){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            transaction.replace(R.id.sliding_VG_fragment_holder, toAdd);
            ViewUtils.log.debug("Replacing sliding fragment with " + toAdd);
        } catch(Exception exception) {
            transaction.add(R.id.sliding_VG_fragment_holder, toAdd);
            ViewUtils.log.debug("Adding sliding fragment with " + toAdd);
        }
        return transaction;
    }

    private FragmentTransaction replaceRightSlidingFragment(Fragment toAdd){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        try {
            transaction.replace(R.id.sliding_right_VG_fragment_holder, toAdd);
            ViewUtils.log.debug("Replacing right sliding fragment with " + toAdd);
        } catch(Exception exception) {
            transaction.add(R.id.sliding_right_VG_fragment_holder, toAdd);
            ViewUtils.log.debug("Adding right sliding fragment with " + toAdd);
        }
        return transaction;
    }

    /**
     * Override to supply the left, or only, drawer fragment; null means there is none.
     */
    public Class<? extends ArgumentsFragment> getMainFragmentClass() {
        return null;
    }

    /**
     * Override to supply the right drawer fragment; null means there is none.
     */
    public Class<? extends ArgumentsFragment> getRightFragmentClass() {
        return null;
    }

    /**
     * Id of the menu item that toggles the right drawer in onOptionsItemSelected.
     */
    public int getRightMenuId() {
        return R.id.right_menu;
    }

    public abstract MessageDialog getMainMenuModel();
    public abstract MessageDialog getSideMenuModel();
    public abstract LoadingDialog getPageModel();

    public abstract String getTitleText();

    public abstract String getErrorMessage(Throwable throwable);

    public BaseActivity getActivity() {
        return this;
    }

    public abstract int getLayoutId();

    /**
     * Bit flags: DRAWER_BOTH equals DRAWER_MAIN | DRAWER_RIGHT, that is 1 | 2 = 3.
     */
    private static final int DRAWER_NONE = 0;
    private static final int DRAWER_MAIN = 1 << 0;
    private static final int DRAWER_RIGHT = 1 << 1;
    private static final int DRAWER_BOTH = 3;

    public abstract ActionDialog createDialog();
    public void enqueueCall(WebService service) {
        delegate.enqueueCall(service);
    }

    @Override
    public void onError(WebServiceException error, WebService service) {
        delegate.onError(error, service);
    }
    @Override
    public void onServiceStarted(WebService service) {
        ViewUtils.log.verbose("Service started");
        delegate.onServiceStarted(service);
    }
    @Override
    public void onServiceFinished(WebService service) {
        ViewUtils.log.verbose("Service finished");
        delegate.onServiceFinished(service);
    }
    @Override
    public void onStep(WebService service, int position) {
        ViewUtils.log.verbose("onDownloadStart");
        delegate.onStep(service, position);
    }

    @Override
    public void onProgress(WebService service, int progress, int max) {
        ViewUtils.log.verbose("onDownloadProgress");
        delegate.onProgress(service, progress, max);
    }

    @Override
    public void onFileDownloaded(WebService service, File outputFile, String fileName) {
        ViewUtils.log.verbose( "onDownloadFinished");
        delegate.onFileDownloaded(service, outputFile, fileName);
    }

    public abstract Intent getHomeIntent();

    /**
     * Return true to consume the home button before the home intent or the drawer toggle is tried.
     */
    protected boolean handleHomeUp() {
        return false;
    }

    /**
     * Shows the up arrow when the computed mode includes the main drawer and an action bar exists;
     * in right-only mode the action bar is left unchanged.
     */
    public void configureHomeButton() {
        ViewUtils.log.info("configureHomeMenuAppearance: " + getClass().getSimpleName());
        int mode = getDrawerMode();
        boolean hasDrawer = (mode == DRAWER_MAIN || mode == DRAWER_BOTH);

        if(hasDrawer && getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public abstract int getOptionsMenuRes();

    /**
     * The menu is kept for showMenuProgress even when nothing is inflated. Returning false when
     * the resource matches lastMenuRes tells Android not to display the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ViewUtils.log.info("onCreateOptionsMenu: " + getClass().getSimpleName());
        optionsMenu = menu;
        int currentMenu = getOptionsMenuRes();
        if (currentMenu == lastMenuRes) {
            return false;
        } else {
            MenuInflater mi = getMenuInflater();
            mi.inflate(currentMenu, menu);
            return true;
        }
    }

    /**
     * Home is tried in order: handleHomeUp, then the home intent (this activity finishes before
     * the intent starts), then the main drawer toggle. A home press that none of these takes
     * continues to the checks below.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked;
            if (handleHomeUp()) {
                return true;
            }
            //If we have a home intent
            if(getHomeIntent() != null){
                finish();
                startActivity(getHomeIntent());
                return true;
            }

            if(hasSlidingFragments() && (drawerMode == DRAWER_MAIN || drawerMode == DRAWER_BOTH)){
                toggleDrawer();
                return true;
            }
        }
        if(hasSlidingFragments() && item.getItemId() == getRightMenuId()){
            toggleRightDrawer();
            return true;
        }
        // After the disconnect restart, the item is still passed to super and its result is
        // returned.
        if (item.getItemId() == R.id.disconnect && shouldShowDisconnect()) {
            restartForDisconnection();
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract boolean shouldShowDisconnect();

    /**
     * Created lazily on first use and then reused for both tab lookups in getCurrentFragment.
     */
    protected FragmentTabAdapter getPagerAdapter() {
        if(pagerAdapter == null){
            pagerAdapter = new FragmentTabAdapter(this);
        }
        return pagerAdapter;
    }

    public <T> T addFragment(Class<T> fragmentClass, Bundle args, boolean addToBackStack) {
        return addFragmentWithListener(fragmentClass, args, addToBackStack, null);
    }

    /**
     * The class-based forms instantiate the fragment through Fragment.instantiate, with args in
     * this overload and none in addFragmentByClass, and cast the added fragment to T without a
     * check.
     */
    public <T> T addFragmentWithListener(Class<T> fragmentClass, Bundle args, boolean addToBackStack, TransitionAnimations listener) {
        Fragment toAdd = Fragment.instantiate(this, fragmentClass.getName(), args);
        return (T) addFragmentWithListener(toAdd, addToBackStack, listener);
    }

    public <T> T addFragmentByClass(Class<T> fragmentClass, boolean addToBackStack) {
        Fragment toAdd = Fragment.instantiate(this, fragmentClass.getName());
        return (T) addFragmentWithListener(toAdd, addToBackStack, null);
    }

    public Fragment addFragment(Fragment fragment, boolean addToBackStack) {
        return addFragmentWithListener(fragment, addToBackStack, null);
    }

    /**
     * Replaces the content of fragment_holder. On a failed commit the transaction is rebuilt with
     * addInStack set to true, so the fragment is not pushed onto singleFragmentStack twice.
     * Without back stack the previous fragment leaves the list: from [A, B], adding C gives [A, B,
     * C] and then [A, C].
     */
    public Fragment addFragmentWithListener(Fragment fragment, boolean addToBackStack, TransitionAnimations listener) {
        try {
            // Add layout fragment
            createFragmentTransaction(fragment, addToBackStack, null, false, R.id.fragment_holder, listener).commit();
        } catch(Exception exception) {
            ViewUtils.log.info(exception);
            ViewUtils.log.error("Adding fragment with state loss");
            createFragmentTransaction(fragment, addToBackStack, null, true, R.id.fragment_holder, listener).commitAllowingStateLoss();
        }
        if(!addToBackStack && currentFragment != null){
            singleFragmentStack.remove(currentFragment);
        }
        currentFragment = fragment;
        return fragment;
    }

    /**
     * addInStack true means the fragment is already recorded and must not be listed again.
     * Otherwise fragments for fragment_holder go to singleFragmentStack and fragments for other
     * ids go to their list in fragmentListsById. The back stack entry, when requested, uses the
     * same tag, which may be null.
     */
    private FragmentTransaction createFragmentTransaction(Fragment fragment, boolean addToBackStack, String tag, boolean addInStack, int id, TransitionAnimations listener) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The listener sets the transaction animations, and an ArgumentsFragment currently in the
        // container is told the longest duration to use for its exit animation.
        if (listener != null) {
            listener.applyAnimations(ft, fragment);
            Fragment currentFragment = fm.findFragmentById(id);
            if (currentFragment != null && currentFragment instanceof ArgumentsFragment) {
                ((ArgumentsFragment) currentFragment).setExitAnimation(listener.getMaxDuration());
            }
        }
        // If replace throws, add is used on the same transaction; stack bookkeeping below runs in
        // either case.
        try {
            ft.replace(id, fragment, tag);
            ViewUtils.log.debug("Replacing fragment with " + fragment);
        } catch(Exception exception) {
            ft.add(id, fragment, tag);
            ViewUtils.log.debug("Adding fragment with " + fragment);
        }
        if(!addInStack && id == R.id.fragment_holder){
            singleFragmentStack.add(fragment);
        } else if(!addInStack && id != R.id.fragment_holder) {
            fragmentListsById.get(id).add(fragment);
        }
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        return ft;
    }

    public void goBack() {
        goBackThen(null);
    }

    /**
     * Posted to the UI thread. With one or no stacked fragment the activity finishes and the
     * callback never runs. Otherwise the top fragment is kept in pendingFragment, the back stack
     * is popped synchronously, the callback runs, and getCurrentFragment drops the popped
     * fragment, so [A, B] becomes [A].
     */
    public void goBackThen(final Runnable callback) {
        final BaseActivity activity = this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(singleFragmentStack.size() <= 1) {
                    finish();
                }else{
                    pendingFragment = getCurrentFragment();
                    getSupportFragmentManager().popBackStackImmediate();
                    if(callback != null){
                        callback.run();
                    }
                    getCurrentFragment();
                }
            }
        });
    }


    /**
     * Removes the fragment kept by the last back navigation, then forgets it, so a second call
     * finds null and does nothing.
     */
    public void removePendingFragment(Fragment fragment){
        removeFragment(pendingFragment);
        pendingFragment = null;
    }

    /**
     * Null is ignored. A failing commit is retried on a new transaction with
     * commitAllowingStateLoss.
     */
    private void removeFragment(Fragment fragment){
        ViewUtils.log.verbose("Current fragment stack check");
        if(fragment != null) {
            try {
                ViewUtils.log.verbose( "Removing " + fragment + " fragment while restoring stack.");
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            } catch (Exception e1) {
                ViewUtils.log.debug("Removing " + fragment + "  fragment while restoring stack with state loss.");
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * A new empty list is set before the walk, so views that were disabled beforehand are recorded
     * instead of being changed.
     */
    public void disableContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disabledViews = new ArrayList<>();
                View toDisable = getContentView();
                setViewTreeEnabled(toDisable, true);
            }

        });
    }

    /**
     * The list is cleared only after the walk, which needs it to leave the recorded views
     * disabled.
     */
    public void enableContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View toEnable = getContentView();
                setViewTreeEnabled(toEnable, false);
                disabledViews = null;
            }
        });
    }

    // Views that were already disabled are remembered so re-enabling leaves them disabled
    private void setViewTreeEnabled(View spot, boolean disable) {
        // Children are handled before their parent, all the way down the tree.
        if(spot instanceof ViewGroup){
            ViewGroup group = (ViewGroup)spot;
            for(int i = 0 ; i < group.getChildCount() ; ++i){
                setViewTreeEnabled(group.getChildAt(i), disable);
            }
        }
        if (disable) {
            if (disabledViews != null && !spot.isEnabled()) {
                disabledViews.add(spot);
            } else {
                spot.setEnabled(false);
            }
        } else {
            if (disabledViews == null || !disabledViews.contains(spot)) {
                spot.setEnabled(true);
            }
        }
    }
    /**
     * Returns at once if no menu has been created yet. On the UI thread, the item with itemId gets
     * the shared progress view as its action view while show is true and loses it otherwise; an
     * unknown id changes nothing.
     */
    public void showMenuProgress(final boolean show, final int itemId) {
        // Exit if the menu is null
        if(optionsMenu == null){
            return;
        }

        final BaseActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MenuItem item = optionsMenu.findItem(itemId);
                if(item != null) {
                    if (show) {
                        if (progressView == null) {
                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            progressView = inflater.inflate(getActionBarLayoutId(), null);
                        }
                        item.setActionView(progressView);
                    } else {
                        item.setActionView(null);
                    }
                }
            }
        });
    }

    /**
     * With the default id of -1 nothing happens; a subclass id shows progress on that item, and
     * showMenuProgress with false hides it again.
     */
    public void refreshMenu() {
        ViewUtils.log.verbose( "Call to refresh");
        int refresh = getRefreshMenuId();
        if (refresh != -1) {
            showMenuProgress(true, refresh);
        }
    }

    /**
     * Order: an open left drawer is closed first, then the current fragment may consume the press,
     * then the activity finishes when the stack holds one or no fragment, or else pops. Example:
     * with stack [A, B] and B not consuming the press, B is kept in pendingFragment, super pops
     * it, and getCurrentFragment shrinks the stack to [A].
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;
        if(getDrawerLayout() != null && getDrawerLayout().isDrawerVisible(Gravity.LEFT)){
            closeMainDrawer();
            handled = true;
        }

        // send device back button to currentFragment
        Fragment currentFragment = getCurrentFragment();
        if(!handled && currentFragment != null && currentFragment instanceof ArgumentsFragment) {
            handled = ((ArgumentsFragment) currentFragment).onBackPressed();
        }

        if (!handled) {
            if(singleFragmentStack.size() <= 1) {
                if (shouldFinishAfterTransition()) {
                    supportFinishAfterTransition();
                } else {
                    finish();
                }
            } else {
                pendingFragment = currentFragment;
                super.onBackPressed();
                getCurrentFragment();
            }
        }
    }

    /**
     * -1 means the activity has no refresh item.
     */
    public int getRefreshMenuId() {return -1;}

    /**
     * Returns the intent and options that startActivity launches instead when the target needs
     * permissions.
     */
    public abstract Pair<Intent, Bundle> buildBypassIntent(Context context, Intent intentForAnimation, Bundle savedInstanceStates,ArrayList<PermissionRequest> filteredPermissions);

    /**
     * Activity.startActivity(Intent) forwards here with null options, so every launch in this
     * class passes the permission check. An intent that needs permissions is flagged with
     * BYPASS_INTENT_FLAG_EXTRA and replaced by the pair from buildBypassIntent; otherwise it
     * starts as given.
     */
    @Override
    public void startActivity(Intent intent, Bundle savedInstanceState){
        if (!isPermissionCheckEnabled()) {
            super.startActivity(intent, savedInstanceState);
        } else {
            ArrayList<PermissionRequest> permissions = PermissionRequester.PermissionHelper.getPermissionsFromIntent(this, intent);
            if (permissions == null || permissions.isEmpty()) {
                super.startActivity(intent, savedInstanceState);

            } else {
                intent.putExtra(BYPASS_INTENT_FLAG_EXTRA,true);
                Pair<Intent, Bundle> intents = buildBypassIntent(this, intent, savedInstanceState, permissions);
                super.startActivity(intents.first, intents.second);
            }
        }
    }


    /**
     * The default EventBus; onResume and onPause register and unregister this activity with it.
     */
    public EventBus getEventBus() {
       return EventBus.getDefault();
    }

    /**
     * Override to return false to start activities without the permission lookup.
     */
    public boolean isPermissionCheckEnabled() {
        return true;
    }
    public void requestPermissions(final int requestCode, ArrayList<PermissionRequest> requestedPermissions, EventBus eventBus) {
        requestPermissionsInternal(requestCode, requestedPermissions, null,eventBus);
    }
    /**
     * State goes into the process-wide PendingPermissionRequest, so only one request can be
     * pending, and a second call before the result overwrites it. When nothing needs asking, the
     * outcome is posted at once on the given bus (1 with a non-empty filterPermissions list, 0
     * otherwise) and the state is reset. Otherwise the permission screen is started for
     * REQUEST_PERMISSIONS_CODE and onPermissionsResult completes the flow.
     */
    public void requestPermissionsInternal(final int requestCode, ArrayList<PermissionRequest> requestedPermissions, Bundle savedInstanceState, EventBus eventBus){
        PendingPermissionRequest.INSTANCE.requestCode =requestCode;
        PendingPermissionRequest.INSTANCE.eventBus = eventBus;
        PendingPermissionRequest.INSTANCE.neededPermissions = PermissionRequester.PermissionHelper.filterRequiredPermissions(this, requestedPermissions);
        if (PendingPermissionRequest.INSTANCE.neededPermissions == null || PendingPermissionRequest.INSTANCE.neededPermissions.isEmpty()) {
            PendingPermissionRequest.INSTANCE.neededPermissions = PermissionRequester.PermissionHelper.filterPermissions(this, requestedPermissions,false);
            if (PendingPermissionRequest.INSTANCE.neededPermissions != null && !PendingPermissionRequest.INSTANCE.neededPermissions.isEmpty()){
                eventBus.post(new PermissionBatch(requestCode, 1, PendingPermissionRequest.INSTANCE.neededPermissions));
            }else{
                eventBus.post(new PermissionBatch(requestCode, 0, null));
            }
            resetPermissionState();
        } else{
            Intent intent = buildPermissionIntent(this, PendingPermissionRequest.INSTANCE.neededPermissions);
            intent.putExtra(BYPASS_INTENT_FLAG_EXTRA,true);
            ActivityCompat.startActivityForResult(this, intent, REQUEST_PERMISSIONS_CODE, savedInstanceState);
        }
    }

    protected abstract Intent buildPermissionIntent(Context context,ArrayList<PermissionRequest> permissions);
    // Called when the permission request activity returns
    protected void onPermissionsResult(int resultCode, Intent data) {
        ViewUtils.log.info( "onPermissionsRequestResult: " + getClass().getSimpleName());
        ArrayList<PermissionRequest> grantedPermissions = PermissionRequester.PermissionHelper.filterPermissions(this,PendingPermissionRequest.INSTANCE.neededPermissions,false);
        int requestCode = PendingPermissionRequest.INSTANCE.requestCode;
        if (resultCode == android.app.Activity.RESULT_OK) {
            if(PermissionRequester.PermissionHelper.hasMandatoryPermission(grantedPermissions)){
                PendingPermissionRequest.INSTANCE.eventBus.post(new PermissionBatch(requestCode, 2, grantedPermissions));
            } else if(grantedPermissions != null && !grantedPermissions.isEmpty()){
                PendingPermissionRequest.INSTANCE.eventBus.post(new PermissionBatch(requestCode, 1, grantedPermissions));
            }else{
                PendingPermissionRequest.INSTANCE.eventBus.post(new PermissionBatch(requestCode, 0, grantedPermissions));
            }
        }else{
            PendingPermissionRequest.INSTANCE.eventBus.post(new PermissionBatch(requestCode, 3, grantedPermissions));
        }
        resetPermissionState();
    }
    /**
     * Clears the pending request so the next request starts from code 0, no bus and no
     * permissions.
     */
    private void resetPermissionState(){
        PendingPermissionRequest.INSTANCE.requestCode = 0;
        PendingPermissionRequest.INSTANCE.eventBus = null;
        PendingPermissionRequest.INSTANCE.neededPermissions = null;
    }
    /**
     * EventBus calls this on the main thread for a posted PermissionBatch. The event is removed in
     * case it was posted sticky, and this activity unregisters and clears its flag before
     * dispatching, so it handles one batch per registration. Codes 0 to 3 map to none, partial,
     * granted and denied; any other code is dropped.
     */
    public void onEventMainThread(PermissionBatch event) {
        getEventBus().removeStickyEvent(event);
        ViewUtils.log.info( "unregister: " + getClass().getSimpleName() + " to PermissionBus");
        registeredToEventBus = false;
        getEventBus().unregister(this);
        switch(event.resultCode) {
            case 0: {
                onNoPermissions(event.requestCode);
            }break;
            case 1: {
                onPermissionsPartiallyGranted(event.requestCode, event.requests);
            }break;
            case 2: {
                onPermissionsGranted(event.requestCode, event.requests);
            }break;
            case 3: {
                onPermissionsDenied(event.requestCode, event.requests);
            }break;
        }
    }

    /**
     * Empty hooks for subclasses, each called from onEventMainThread with the request code of the
     * batch.
     */
    protected void onNoPermissions(int requestCode) {

    }

    protected void onPermissionsGranted(int requestCode, ArrayList<PermissionRequest> grantedPermissions) {

    }

    protected void onPermissionsPartiallyGranted(int requestCode, ArrayList<PermissionRequest> grantedPermissions) {

    }

    protected void onPermissionsDenied(int requestCode, ArrayList<PermissionRequest> deniedPermissions) {

    }

    /**
     * A thrown NullPreferencesException makes onResume re-initialise the session and restart the
     * app.
     */
    public abstract <T extends ForegroundTracker> T getPreferences() throws NullPreferencesException;

    /**
     * Layout that showMenuProgress inflates once into progressView.
     */
    public int getActionBarLayoutId() {
        return R.layout.lisa_actionbar_progressview;
    }
    /**
     * Hook run from onStop when the session is still marked active at that point.
     */
    protected void onBackgrounded() {

    }

    // Holds the permission request in progress while the permission activity is shown
    enum PendingPermissionRequest {
        /**
         * The single constant; its fields hold the request between requestPermissionsInternal and
         * onPermissionsResult, and resetPermissionState sets them back to 0 and null.
         */
        INSTANCE;

        public EventBus eventBus;
        public ArrayList<PermissionRequest> neededPermissions;
        public int requestCode;
    }

}
