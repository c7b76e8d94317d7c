/*
 * Helper that fragments own to log web service calls, extend the session after calls that finish
 * without error, clear menu tint, and add a floating action button. hadError carries a call's
 * outcome from onServiceStarted through onError to onServiceFinished. When the owner's view does
 * not exist yet, button inflation is stored in pendingAction until the owner calls
 * runPendingAction, as RecyclerListFragment does from onViewCreated.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewStub;

import com.cm_prod.bad.R;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.List;

public final class FragmentHelper2
        implements WebServiceListener {
    private ArgumentsFragment fragment;
    /**
     * A single flag, so overlapping calls share it.
     */
    private boolean hadError;
    private Runnable pendingAction;

    public FragmentHelper2(ArgumentsFragment caller) {
        hadError = false;
        fragment = caller;
    }

    public void addMenuItems(Menu menu, MenuInflater inflater) {
        MenuIconHelper.clearMenuTint(menu);
    }

    /**
     * Runs the stored action at most once, then drops it; the parameters are not used.
     */
    public void runPendingAction(View view, Bundle savedInstanceState) {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void onError(WebServiceException t, WebService service) {
        ViewUtils.logger.debug("service error");
        hadError = true;
    }

    @Override
    public void onServiceStarted(WebService service) {
        ViewUtils.logger.debug("service started");
        hadError = false;
    }

    @Override
    public void onServiceFinished(WebService service) {
        if (!hadError) {
            // Any failure while extending the session is logged and swallowed, so finishing a call
            // does not throw.
            try {
                SessionManager.extendSessionIfAuthenticated();
            } catch (Exception e) {
                ViewUtils.logger.error("Unable to update session timer on service finished.");
            }

            ViewUtils.logger.debug("service finished");
        } else {
            ViewUtils.logger.warn("service finished on error");
        }
    }

    /**
     * No-op defaults, so subclasses override only the callbacks they need.
     */
    public static abstract class FabListener
            implements FolderSelector {
        public void onFabCreated(FloatingActionBar fabActionBar) {
        }

        @Override
        public void onActionClick(View view, int actionId) {
        }

        @Override
        public void onMoreActionsClick(View view, List<ActionItem3> actionItems) {
        }
    }

    public void addFabButton(String title, final FabListener listener) {
        FragmentHelper2 helper = this;
        Runnable runFabInflation = new Runnable() {
            @Override
            public void run() {
                ViewStub fabStub = (ViewStub) FragmentHelper2.getFragment(helper).getView().findViewById(R.id.fab_stub);
                // The stub is replaced by its inflated view, so a second inflation on the same
                // view finds no stub.
                FloatingActionBar fab = (FloatingActionBar) fabStub.inflate();
                fab.setActionsFormat(1);
                ActionItem3 actionItem = new ActionItem3(title, null);
                fab.setFabItem(actionItem);
                fab.setListener(listener);
                // onFabCreated runs after the listener is attached, so receivers get a fully
                // set-up button.
                listener.onFabCreated(fab);
            }
        };
        // Inflation waits for the fragment's view when it does not exist yet
        if (fragment.isAdded() && fragment.getView() != null)
            runFabInflation.run();
        else {
            // Only one action is held; a second deferred call replaces the first.
            pendingAction = runFabInflation;
        }
    }

    static ArgumentsFragment getFragment(FragmentHelper2 helper) {
        return helper.fragment;
    }

}
