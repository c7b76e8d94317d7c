/*
 * Base for list screens. It renders three reserved row types, forwards web service callbacks to a
 * FragmentHelper2, and manages an optional floating action button. addFabForList goes through
 * FragmentHelper2.addFabButton, whose inflation waits for onViewCreated when needed. Once created,
 * the button is wrapped in a FabHolder, starts hidden when the list is empty, and is shown once
 * setItems receives rows.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.cm_prod.bad.R;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;

public abstract class RecyclerListFragment extends RecyclerFragment
        implements WebServiceListener {

    @Override
    public RecyclerListFragment.StickyMode getDefaultStickyMode() {
        return RecyclerFragment.StickyMode.ALWAYS;
    }

    /**
     * Wraps the button so that each call does nothing while it is null.
     */
    final class FabHolder {
        private RecyclerListFragment fragment = RecyclerListFragment.this;
        private FloatingActionBar fab;

        FabHolder(FloatingActionBar fab) {
            this.fab = fab;
        }

        private void setFabEnabled(boolean enabled) {
            if (fab != null) {
                fab.show(enabled);
            }
        }

        private void setFabActive(boolean enabled) {
            if (fab != null) {
                fab.hide(enabled);
            }
        }

        private void setFabVisibility(int visibility) {
            if (fab != null) {
                fab.setVisibility(visibility);
            }
        }

        static void applyFabVisibility(FabHolder holder, int visibility) {
            holder.setFabVisibility(visibility);
        }

        static FloatingActionBar getFab(FabHolder holder) {
            return holder.fab;
        }
    }

    public PreferenceStore2 getSession() throws NullPreferencesException {
        return (PreferenceStore2) super.getPreferences();
    }

    @Override
    public ForegroundTracker getPreferences() throws NullPreferencesException {
        return getSession();
    }

    private final FragmentHelper2 listHelper = new FragmentHelper2(this);
    /**
     * Public row list; FolderSpinnerFragment replaces it and indexes into it.
     */
    public ArrayList<PagingItem> items = new ArrayList();
    private FabHolder fabHolder;

    public void addActionButton(String label, FragmentHelper2.FabListener listener) {
        listHelper.addFabButton(label, listener);
    }

    /**
     * Wraps the caller's listener so that button creation also builds the FabHolder and links the
     * button to the recycler view.
     */
    public void addFabForList(String label, FragmentHelper2.FabListener listener) {
        RecyclerListFragment fragment = this;
        addActionButton(label, new FragmentHelper2.FabListener() {
            @Override
            public void onFabCreated(FloatingActionBar fab) {
                // The caller is notified before the holder exists.
                listener.onFabCreated(fab);
                fragment.fabHolder = fragment.new FabHolder(fab);
                // An empty list starts with a hidden button
                if (fragment.getAdapter().getItemCount() == 0) {
                    fabHolder.setFabActive(false);
                    // 4 is View.INVISIBLE.
                    FabHolder.applyFabVisibility(fabHolder, 4);
                }

                // Linking is skipped when no recycler view exists yet.
                if (getRecyclerView() != null) {
                    FloatingActionBar fabBar = FabHolder.getFab(fabHolder);
                    RecyclerView recyclerView = RecyclerListFragment.this.getRecyclerView();
                    fabBar.attachRecyclerView(recyclerView);
                }

            }

            @Override
            public void onActionClick(View view, int actionId) {
                listener.onActionClick(view, actionId);
            }
        });
    }

    @Override
    public void bindItem(Object entry, ItemViewHolder holder, PagingItem item) {
    }

    @Override
    public ListItemView createItemView(int viewType) {
        // Reserved negative types map to the built-in rows; any other type gives null.
        switch (viewType) {
            case -1503:
                return new LoadingItemView(getActivity());
            case -1502:
                return new PlaceholderRow(getActivity());
            case -1501:
                return new SimpleItemView(getContextSafe());
            default:
                return null;
        }
    }

    @Override
    public void setItems(ArrayList<PagingItem> newItems, boolean saveScrollPosition) {
        super.setItems(newItems, saveScrollPosition);
        if (fabHolder != null) {
            // Rows make the button show, but an empty or null list does not hide it again.
            if (newItems != null && !newItems.isEmpty()) {
                fabHolder.setFabEnabled(true);
            }
        }
    }

    @Override
    public void onError(WebServiceException errorBody, WebService service) {
        listHelper.onError(errorBody, service);
        super.onError(errorBody, service);
    }

    @Override
    public void onServiceStarted(WebService service) {
        listHelper.onServiceStarted(service);
        super.onServiceStarted(service);
    }

    @Override
    public void onServiceFinished(WebService service) {
        listHelper.onServiceFinished(service);
        super.onServiceFinished(service);
    }

    @Override
    public int getEmptyViewId() {
        return R.id.empty;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recycler_layout;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.common_error_reload_layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        listHelper.addMenuItems(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has set up the view, so deferred button inflation finds
        // fab_stub.
        listHelper.runPendingAction(view, savedInstanceState);
    }

    @Override
    public Pair<Intent, Bundle> buildRedirectIntent(Context context, Intent template, Bundle fileUris, ArrayList<PermissionRequest> grantedPermissions) {
        return PdfLauncher.IntentFactory.buildIntentWithBundle(context, template, fileUris, grantedPermissions);
    }

    /**
     * Static accessors for the private holder field.
     */
    static void setFabHolder(RecyclerListFragment fragment, RecyclerListFragment.FabHolder fabHolder) {
        fragment.fabHolder = fabHolder;
    }

    static RecyclerListFragment.FabHolder getFabHolder(RecyclerListFragment fragment) {
        return fragment.fabHolder;
    }

}
