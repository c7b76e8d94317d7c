/*
 * Shows the messages of one mail folder in a paged list, with a spinner above it for switching
 * folders. Loading runs as a chain of requests in which each callback starts the next step:
 * folders first when the config has none, then the bank parameters when no profile is stored, then
 * pages of messages. The fields folders, folderType and currentPage hold the shown folder and its
 * accumulated pages. spinnerBusy drops selection events raised while the spinner is being
 * refilled, and loadingPage keeps page requests from overlapping. Results from the compose screen
 * (101) and the message screen (100) either reload the list or patch it in place.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.cm_prod.bad.R;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderSpinnerFragment extends RecyclerListFragment
        implements MailConfigListener, MailBankParametersListener, MessageListListener, PagingListener {

    /**
     * Folder whose messages are shown. It stays null until populateSpinner or refreshContent
     * defaults it to INBOX, and it is compared by identity with spinner selections and with the
     * folder type of loaded pages.
     */
    private ItemSpec.FolderType folderType;
    private MailSessionHolder accountHolder;
    /**
     * Visible folders in spinner order, so a folder's index here is its spinner position.
     */
    private ArrayList<ItemSpec> folders;
    /**
     * Set by populateSpinner just before setSelection, and cleared by the selection listener.
     */
    private boolean spinnerBusy;
    private Spinner folderSpinner;
    /**
     * View type for message rows. It differs from the -1501 type of the empty row, which lets
     * createViewHolder pick ConversationItemView only for messages.
     */
    private int messageViewType;
    private ViewGroup spinnerHolder;
    /**
     * Messages gathered so far for folderType. Later pages are appended into it, and its
     * pagination indicator drives shouldLoadMore. Null means the next request fetches the first
     * page.
     */
    private MessageList currentPage;
    /**
     * True while a page request is in flight.
     */
    private boolean loadingPage;

    public FolderSpinnerFragment() {
        accountHolder = MailSessionHolder.getInstance();
        messageViewType = -5501;
        FolderSpinnerFragment fragment = this;
        // The listener is built here because the field is final and onCreateView registers it
        // before any folder is selected.
        folderSelectionListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from toFolderItems, so the row at a position carries that folder's
                // type.
                ItemSpec.FolderType selected = ((ResourceTextBinder) parent.getAdapter().getItem(position)).getItemType();
                // Selections made while the spinner is being populated, or of the folder already
                // shown, are ignored
                if (!isSpinnerBusy(fragment) && selected != folderType) {
                    setFolderType(fragment, selected);
                    // Dropping the page makes refreshContent fetch the first page of the new
                    // folder instead of showing the old folder's messages.
                    setCurrentPage(fragment, null);
                    fragment.clearItems();
                    fragment.refreshContent();
                }
                // Cleared on every selection. A further event for the same row after populateSpinner
                // is skipped by the folder comparison.
                setSpinnerBusy(fragment, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        // Starts the request chain as soon as the view is ready.
        refreshContent();
        setComparator(this);
        FolderSpinnerFragment fragment = this;
        addFabForList(getString(R.string.compose_action), new FragmentHelper2.FabListener() {
            @Override
            public void onActionClick(View view, int actionId) {
                // Request code 101 marks the result as coming from compose, which onActivityResult
                // handles.
                fragment.startActivityForResult(new Intent(fragment.getActivity(), ComposeMessageActivity.class), 101);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        spinnerHolder = view.findViewById(R.id.spinner_holder);
        folderSpinner = (Spinner) spinnerHolder.findViewById(R.id.lisa_form_item_input);
        // The listener is registered before populateSpinner runs, so the selection made while
        // filling the spinner reaches it and clears spinnerBusy.
        folderSpinner.setOnItemSelectedListener(folderSelectionListener);
        MailConfig config = accountHolder.getConfig();
        // Without cached folders the spinner stays unfilled until onMailConfigLoaded receives them.
        if (hasFolders(config)) {
            populateSpinner();
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_spinner_recycler_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change anything.
        if (resultCode == Activity.RESULT_OK) {
            // Reload when mail was sent from compose (101) or created from the message screen
            // (100), but only in folders SummaryFormatter reports as inbox.
            boolean invokedFromCompose = SummaryFormatter.Companion.isInboxFolder(folderType)
                    && (requestCode == 101
                    || (requestCode == 100 && wasMailCreated(data)));

            if (invokedFromCompose) {
                // A null page makes refreshContent start again from the first page.
                currentPage = null;
                clearItems();
                refreshContent();
            } else if (requestCode == 100 && wasMessageMoved(data)) {
                AdvisorMail message = (AdvisorMail) data.getSerializableExtra("EXTRA_MESSAGE");
                // indexOf matches by equals and yields -1 when the message is not in the loaded
                // pages.
                int messageIndex = currentPage.getMessages().indexOf(message);

                if (messageIndex >= 0) {
                    currentPage.getMessages().remove(messageIndex);
                }
                // Assumes list rows and page messages share indices. For example, a moved message
                // at index 2 with 5 rows removes row 2 directly; an index out of range instead
                // rebuilds the whole list from the page.
                PagingItem item = messageIndex >= 0 && messageIndex < items.size() ? items.get(messageIndex) : null;

                if (item != null) {
                    getAdapter().removeItem(item);
                } else {
                    showMessages(currentPage.getMessages());
                }
            }

            // Skipped after a compose reload, because the list is being fetched again.
            if (requestCode == 100 && wasMessageRead(data) && !invokedFromCompose) {
                AdvisorMail message = (AdvisorMail) data.getSerializableExtra("EXTRA_MESSAGE");
                int messageIndex = currentPage.getMessages().indexOf(message);
                if (messageIndex >= 0) {
                    // Marks the message read locally, without refetching.
                    currentPage.getMessages().get(messageIndex).setTotalUnreadMails(0);
                    currentPage.getMessages().get(messageIndex).setUnRead(false);
                    showMessages(currentPage.getMessages());
                }

                // For INBOX only, the unread total carried by the returned message is subtracted
                // from the inbox count, and the spinner is rebuilt so its label shows the new
                // count.
                if (folderType.equals(ItemSpec.FolderType.INBOX)) {
                    ItemSpec inboxFolder = ItemSpec.getMailboxFolderByType(folderType, folders);
                    if (inboxFolder != null) {
                        inboxFolder.setNbUnreadMsg(inboxFolder.getNbUnreadMsg() - message.getTotalUnreadMails());
                    }

                    populateSpinner();
                }
            }
        }
    }

    /**
     * Rebuilds the spinner adapter from folders and selects the row for folderType.
     */
    private void populateSpinner() {
        // Folders are read from the config once and reused until onMailConfigLoaded replaces them.
        if (folders == null) {
            folders = SummaryFormatter.Companion.filterVisibleFolders(accountHolder.getConfig());
        }

        if (folderType == null) {
            folderType = ItemSpec.FolderType.INBOX;
        }

        // Set before setAdapter and setSelection so that the selection event they trigger does not
        // reload the list.
        spinnerBusy = true;
        ListSpinnerAdapter<ResourceTextBinder> adapter = new ListSpinnerAdapter(toFolderItems(folders));
        folderSpinner.setAdapter(adapter);
        folderSpinner.setSelection(folders.indexOf(ItemSpec.getMailboxFolderByType(folderType, folders)));
        spinnerHolder.setVisibility(View.VISIBLE);
    }

    /**
     * One row per folder, in the same order, holding its type and unread count.
     */
    private ArrayList<ResourceTextBinder> toFolderItems(ArrayList<ItemSpec> folders) {
        ArrayList<ResourceTextBinder> items = new ArrayList(folders.size());
        Iterator<ItemSpec> spec = folders.iterator();

        while (spec.hasNext()) {
            ItemSpec currentFolder = spec.next();
            items.add(new ResourceTextBinder(currentFolder.getFolderType(), currentFolder.getNbUnreadMsg()));
        }
        return items;
    }

    private void showMessages(ArrayList<AdvisorMail> messages) {
        // A fresh list is built and handed to addItems, and FolderSpinnerFragment's
        // onActivityResult indexes into it.
        items = new ArrayList();

        if (messages.size() == 0) {
            // An empty folder shows a single text row, which RecyclerListFragment renders as
            // SimpleItemView.
            items.add(new PagingItem(-1501, getString(R.string.mail_empty_init), false));
        } else {
            Iterator<AdvisorMail> summary = messages.iterator();

            while (summary.hasNext()) {
                AdvisorMail message = summary.next();
                items.add(new PagingItem(messageViewType, message, true));
            }
        }
        addItems(items);
    }

    @Override
    public ListItemView createViewHolder(int viewType) {
        return viewType == messageViewType ? new ConversationItemView(getContext()) : super.createViewHolder(viewType);
    }

    @Override
    public void bindItem(Object item, ItemViewHolder view, PagingItem holder) {
        super.bindItem(item, view, holder);

        // For a message entry, opens the folder screen with request code 100, whose result
        // onActivityResult handles.
        if (item instanceof AdvisorMail) {
            startActivityForResult(FolderActivity.createFolderIntent(getContext(), folderType, (AdvisorMail) item), 100);
        }
    }

    public void onRefresh() {
        refreshContent();
    }

    /**
     * Picks the first missing step of the chain: no folders leads to a folders request, no profile
     * to a bank parameters request, no page to the next page request, and a loaded page is shown
     * again as is.
     */
    private void refreshContent() {
        if (!hasFolders(accountHolder.getConfig())) {
            requestFolders();
        } else {
            if (folderType == null) {
                folderType = ItemSpec.FolderType.INBOX;
            }

            if (accountHolder.getProfile() == null) {
                requestMessages();
            } else if (currentPage == null) {
                requestNextPage();
            } else {
                showMessages(currentPage.getMessages());
            }
        }
    }

    private void requestFolders() {
        startRequest(new GetFoldersRequest(SummaryFormatter.Companion.getDefaultLabel(), this), 1);
    }

    @Override
    public void onMailConfigLoaded(MailConfig session) {
        if (isAdded()) {
            if (!hasFolders(session)) {
                // A config with no visible folders leaves the error text in the list and stops the
                // chain.
                filterItems(getString(R.string.mail_protocol_error));
            } else {
                accountHolder.setConfig(session);
                // Replaces the cached folders so populateSpinner uses the new config.
                folders = SummaryFormatter.Companion.filterVisibleFolders(accountHolder.getConfig());
                populateSpinner();
                requestMessages();
            }
        }
    }

    /**
     * Requests the bank parameters; onMailBankParametersLoaded then continues with the first page.
     */
    private void requestMessages() {
        startRequest(new MailBankParametersService(
                SummaryFormatter.Companion.getDefaultLabel(),
                FeatureFlags.isSubscriptionRequired(),
                this), 1);
    }

    @Override
    public void onMailBankParametersLoaded(MailBankParameters parameters) {
        if (isAdded()) {
            // Storing the profile makes later refreshContent calls skip this step.
            accountHolder.setProfile(parameters);
            requestNextPage();
        }
    }

    private void requestNextPage() {
        // Without a config folder for folderType this falls back to refreshContent, which requests
        // folders when the config has none.
        ItemSpec selectedFolder = getCurrentFolder();
        if (selectedFolder == null) {
            refreshContent();
        } else {
            // The token is null for the first page and otherwise comes from currentPage.
            startRequest(SummaryFormatter.Companion.createMailList(getPaginationToken(), selectedFolder, this), 1);
            // Stops onLoadMore from starting a second page request until onMessageListLoaded or onError
            // clears it.
            loadingPage = true;
        }
    }

    @Override
    public void onMessageListLoaded(MessageList page) {
        if (isAdded()) {
            loadingPage = false;
            MessageList newPage = page;
            // A page for the folder already held is appended, and its indicator is kept for the
            // next request. For example, 20 INBOX messages plus a 20-message page gives 40. Any
            // other page replaces currentPage.
            if (currentPage != null && currentPage.getFolderType() == folderType) {
                currentPage.setPaginationIndicator(page.getPaginationIndicator());
                currentPage.getMessages().addAll(newPage.getMessages());
            } else {
                currentPage = newPage;
            }

            // A page that arrives for a folder no longer selected is not shown.
            if (currentPage.getFolderType() == folderType) {
                showMessages(currentPage.getMessages());
            }
        }
    }

    @Override
    public void onError(WebServiceException errorContent, WebService serviceSource) {
        if (isAdded()) {
            // Folder or parameter failures replace the list with the error text.
            if (serviceSource instanceof GetFoldersRequest || serviceSource instanceof MailBankParametersService) {
                super.onError(errorContent, serviceSource);
                filterItems(BaseActivity2.messageForException(errorContent).trim());
            } else if (serviceSource.getClass().equals(SummaryFormatter.Companion.defaultListClass()) && getPaginationToken() == null) {
                // A failed first page (no token yet) also replaces the list with the error.
                super.onError(errorContent, serviceSource);
                filterItems(BaseActivity2.messageForException(errorContent).trim());
            } else if (serviceSource.getClass().equals(SummaryFormatter.Companion.defaultListClass()) && getPaginationToken() != null) {
                // A further page failed: keep the loaded messages
                loadingPage = false;
                filterItems(BaseActivity2.messageForException(errorContent).trim());
            }
        }
    }

    @Override
    public void onLoadMore() {
        // shouldLoadMore only checks the token, so no page list is passed.
        if (shouldLoadMore((ArrayList) null)) {
            if (!loadingPage) {
                requestNextPage();
            }
        }
    }

    @Override
    public boolean shouldLoadMore(ArrayList<PagingItem> lastPage) {
        // More pages exist while the current page has a non-empty indicator; both null and "" stop
        // paging.
        return !TextUtils.isEmpty(getPaginationToken());
    }

    private boolean hasFolders(MailConfig session) {
        // A null session, a null filtered list or an empty filtered list all count as having no
        // folders.
        return session != null && SummaryFormatter.Companion.filterVisibleFolders(session) != null && !SummaryFormatter.Companion.filterVisibleFolders(session).isEmpty();
    }

    private String getPaginationToken() {
        return currentPage != null ? currentPage.getPaginationIndicator() : null;
    }

    private boolean wasMailCreated(Intent intent) {
        return intent != null && intent.getBooleanExtra("EXTRA_IS_MAIL_CREATED", false);
    }

    private boolean wasMessageMoved(Intent intent) {
        return intent != null && intent.getBooleanExtra("EXTRA_IS_MESSAGE_MOVED", false);
    }

    private boolean wasMessageRead(Intent intent) {
        return intent != null && intent.getBooleanExtra("EXTRA_IS_MESSAGE_READ", false);
    }

    private ItemSpec getCurrentFolder() {
        // Null when the config has no visible folders or none of type folderType.
        return hasFolders(accountHolder.getConfig()) ? accountHolder.getConfig().getMailboxFolderByType(folderType) : null;
    }


    private final AdapterView.OnItemSelectedListener folderSelectionListener;

    /**
     * Static accessors through which the anonymous selection listener changes the fragment's
     * private state.
     */
    static void setFolderType(FolderSpinnerFragment fragment, ItemSpec.FolderType folderType) {
        fragment.folderType = folderType;
    }

    static void setSpinnerBusy(FolderSpinnerFragment fragment, boolean busy) {
        fragment.spinnerBusy = busy;
    }

    static boolean isSpinnerBusy(FolderSpinnerFragment fragment) {
        return fragment.spinnerBusy;
    }

    static void setCurrentPage(FolderSpinnerFragment fragment, MessageList page) {
        fragment.currentPage = page;
    }
}
