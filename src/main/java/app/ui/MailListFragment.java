/*
 * Shows one mail conversation built from the message and folder type passed in the host activity's
 * intent. Loading starts in onActivityCreated: loadMails asks a web service for a page,
 * onMailPageLoaded prepends each page to mails and follows the pagination indicator until none is
 * left, and then buildItems turns the mails into list items. The fields mails, selectedItems and
 * recipient are shared state, and selectedItems decides which messages are expanded and whether
 * the hidden middle is shown; toggleSelection rebuilds the list from it. Menu actions move the
 * conversation to another folder after confirmation, and each outcome is reported back through one
 * shared result intent.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cm_prod.bad.R;

import java.io.File;
import java.util.ArrayList;

public class MailListFragment extends RecyclerListFragment implements MailAttachmentDownloadListener,
        EmptyListener, MailPageListener, MessageMoveListener {

    /**
     * Holds all messages loaded so far, with older pages first. It is null until the first page
     * arrives and is reset to null when loading starts over.
     */
    private ArrayList<Mail> mails;
    /**
     * Taken from the latest page that carries one, and passed to the compose screen.
     */
    private MailRecipient recipient;

    /**
     * Holds the mail payloads toggled open and, boxed as an Integer, the hidden-message count once
     * the load-more item is chosen. It is created only after the last page loads, so buildItems
     * needs it set first.
     */
    private ArrayList<Object> selectedItems;

    /**
     * Destination of the last move request, read again in onServiceFinished.
     */
    private ItemSpec.FolderType targetFolderType;

    // Resultat renvoye a l'activite appelante.
    private Intent resultIntent;

    public boolean hasRequiredExtras() {
        // The intent must carry a message and a folder type.
        return getMessage() != null && getFolderType() != null;
    }

    private AdvisorMail getMessage() {
        // Read fresh from the intent on every call, and null when the extra is absent.
        return (AdvisorMail) getHostActivity().getIntent()
                .getSerializableExtra("EXTRA_MESSAGE");
    }

    private ItemSpec.FolderType getFolderType() {
        return (ItemSpec.FolderType) getHostActivity().getIntent()
                .getSerializableExtra("EXTRA_FOLDER_TYPE");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Without a folder type the menu is left untouched.
        if (getFolderType() == null) {
            return;
        }
        // INBOX and SENT keep archive and delete, ARCHIVE keeps unarchive and delete, and TRASH
        // keeps everything but delete. Other folder types keep the full menu.
        switch(getFolderType()) {
            case INBOX:
                menu.removeItem(R.id.action_unarchive);
                menu.removeItem(R.id.action_delete_forever);
                break;
            case ARCHIVE:
                menu.removeItem(R.id.action_archive);
                menu.removeItem(R.id.action_delete_forever);
                break;
            case SENT:
                menu.removeItem(R.id.action_unarchive);
                menu.removeItem(R.id.action_delete_forever);
                break;
            case TRASH:
                menu.removeItem(R.id.action_delete);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Disconnect goes straight to the parent and is not blocked by the messaging flag.
        if (item.getItemId() == R.id.disconnect) {
            return super.onOptionsItemSelected(item);
        }

        // While messaging is disabled, every other item is consumed here with only an info
        // message.
        if (FeatureFlags.isMessagingDisabled()) {
            showInfo(getLocalizedString(R.string.feature_disabled));

            return true;
        }

        // The move happens only when the dialog is confirmed, while this method returns at once
        // with the parent's result. For example, action_delete shows the delete title and, on
        // confirm, moves the conversation to TRASH.
        showDialogWithListener(getActionTitle(item.getItemId()), new ActionListener2() {
            @Override
            public void onPositive(BaseDialog dialog) {
                moveToFolder(getFolderForAction(item.getItemId()));
            }

            @Override
            public void onNegative(BaseDialog dialog) {

            }

            @Override
            public void onNeutral(BaseDialog dialog) {

            }
        });

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without both extras nothing is loaded, and an error view is shown instead.
        if (hasRequiredExtras()) {
            loadMails(null);
            if (getFolderType().equals(ItemSpec.FolderType.INBOX)) {
                // Only the inbox gets a new-message button, and its request code 102 is the one
                // onActivityResult checks.
                addFabForList(getString(R.string.new_message),
                        new FragmentHelper2.FabListener() {
                            @Override
                            public void onActionClick(View view, int index) {
                                startActivityForResult(
                                        buildComposeIntent(getHostActivity()),
                                        102);
                            }
                        });
            }
        } else {
            showErrorView();
        }
    }

    // Construit l'intention de composer un message.
    private Intent buildComposeIntent(Context context) {

        // Uses the last mail in the list, or null when nothing has loaded yet.
        Mail mail = null;
        if (mails != null && mails.size() > 0) {
            mail = mails.get(mails.size() - 1);
        }

        Intent in = new Intent(context, ComposeMessageActivity.class);
        in.putExtra("EXTRA_MAIL", mail);
        in.putExtra("EXTRA_RECIPIENT", recipient);

        return in;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        if(requestCode == 102){
            // The creation flag goes into the shared result intent, so it travels with any read
            // flag already set.
            getResultIntent().putExtra("EXTRA_IS_MAIL_CREATED", true);
            getHostActivity().setResult(Activity.RESULT_OK, getResultIntent());

            // Outside bank mode the screen closes; otherwise the list is cleared and the
            // conversation is reloaded from its first page.
            if(SummaryFormatter.Companion.isNotBankMode()) {
                getHostActivity().finish();
                return;
            }

            clearItems();
            loadMails(null);
        }
    }

    private ArrayList<PagingItem> buildItems(ArrayList<Mail> mails) {
        /*
        * Construit la liste des PagingItem : l'en-tete, puis les messages.
        * Le type de chaque message est obtenu avec computeItemType(...).
        * */
        this.items = new ArrayList<>();

        // L'en-tete de la conversation.
        this.items.add(new PagingItem(-5600, getMessage(), false));
        // For example, with 6 mails and the load-more item not chosen, the items are the header,
        // mail 0, the load-more item (payload 3), mail 4 and mail 5, so mails 1 to 3 stay hidden.
        int mailsCount = mails.size();

        // A single mail is built as not collapsible, so it always shows expanded.
        if (mailsCount == 1) {
            this.items.add(new PagingItem(computeItemType(mails.get(0), selectedItems, false), mails.get(0), false));

        } else if (mailsCount > 1) {
            // Le premier message.
            this.items.add(new PagingItem(computeItemType(mails.get(0), selectedItems, true), mails.get(0), true));

            // Au-dela de 4 messages, les messages intermediaires sont
            // masques derriere un element "charger plus".
            int startingIndex = 1;

            if (mailsCount > 4) {
                // The load-more payload is the hidden count as an int, compared against
                // selectedItems after boxing. Once it has been chosen, every mail from index 1 is
                // listed.
                if (!this.selectedItems.contains(this.getLoadMoreIndex(mails))) {
                    // Index -5506 identifie "Chargement de plus".
                    this.items.add(new PagingItem(-5506, getLoadMoreIndex(mails), true));
                    // Starting at mailsCount - 2 leaves only the second-to-last mail for the loop
                    // below.
                    startingIndex = mailsCount - 2;
                }
            }

            for (int i = startingIndex; i < mailsCount - 1; i++) {
                this.items.add(new PagingItem(computeItemType(mails.get(i), selectedItems, true), mails.get(i), true));
            }

            // The last mail is never collapsible, so it is always expanded.
            this.items.add(new PagingItem(computeItemType(mails.get(mailsCount - 1), selectedItems, false), mails.get(mailsCount - 1), false));
        }
        return this.items;
    }

    /**
     * The five mail view types share MailItemCell, which receives the type itself, and unknown
     * types go to the parent.
     */
    @Override
    public ListItemView createViewHolder(int viewType) {
        // Un message replie.
        if(viewType == -5501) {
            return new MailItemCell(getContext(), viewType, this);
        }
        // L'en-tete de la conversation.
        if(viewType == -5600) {
            return new MailHeaderCell(getContext());
        }
        // Un message sans historique ni piece jointe.
        if(viewType == -5502) {
            return new MailItemCell(getContext(), viewType, this);
        }
        // Un message avec pieces jointes.
        if(viewType == -5504) {
            return new MailItemCell(getContext(), viewType, this);
        }
        // Un message avec historique et pieces jointes.
        if(viewType == -5505) {
            return new MailItemCell(getContext(), viewType, this);
        }
        // Un message avec historique.
        if(viewType == -5503) {
            return new MailItemCell(getContext(), viewType, this);
        }
        // Load More.
        if(viewType == -5506) {
            return new MessageCountCell(getContext());
        }
        // Attachement.
        if(viewType == -5507) {
            return new AttachmentCell(getContext(), null);
        }

        return super.createViewHolder(viewType);
    }

    @Override
    public void bindItem(Object data, ItemViewHolder holder, PagingItem item) {
        super.bindItem(data, holder, item);
        // Attachment items start a download, and every other item, the header and load-more
        // included, goes through toggleSelection.
        if (item.getViewType() == -5507) {
            handleSpecialItem(holder, item);
        } else {
            toggleSelection(holder, item);
        }
    }

    private void handleSpecialItem(ItemViewHolder holder, PagingItem item) {
        // Collecte l'attachement et le telecharge.
        startAttachmentDownload((Attachment) item.getPayload());
    }

    // Deplie ou replie un message, ou affiche les messages masques.
    private void toggleSelection(ItemViewHolder holder, PagingItem item) {
        // Captured before setItems rebuilds the list, so the notifications below refer to the
        // position that was bound.
        int pos = holder.getAdapterPosition();
        boolean isLoad = item.getViewType() == -5506;
        // Les messages deja deplies.
        boolean isSelected = item.getViewType() == -5502
                || item.getViewType() == -5504
                || item.getViewType() == -5505
                || item.getViewType() == -5503;

        // The four expanded mail types collapse by removing their payload. Collapsed mails, the
        // load-more item and the header add theirs, and never twice.
        if (isSelected) {
            selectedItems.remove(item.getPayload());
        } else {
            if (!selectedItems.contains(item.getPayload())) {
                selectedItems.add(item.getPayload());
            }
        }
        // The whole item list is rebuilt from mails and the new selection rather than patched.
        setItems(buildItems(this.mails), false);
        // Les messages masques sont inseres apres l'element "charger plus".
        if (isLoad) {
            // For example, with 6 mails this count is 3, the same number that buildItems had
            // hidden.
            int pos0 = getLoadMoreIndex(mails);
            getAdapter().notifyItemRangeInserted(pos + 1, pos0 - 1);
        }
        getAdapter().notifyItemChanged(pos);
    }

    public void onRefresh() {
        loadMails(null);
    }

    // Charge une page de la conversation; sans cle, la liste est reinitialisee.
    private void loadMails(String key) {
        // A null key means a fresh load, so earlier pages are dropped before the request.
        if (key == null) {
            this.mails = null;
        }

        WebService service = SummaryFormatter.Companion.createConversationDetail(key, getFolderType(), getMessage(), this);
        // When no service is built, no request is sent and the list stays as it is.
        if (service == null) {
            return;
        }
        startRequest(service, 2);
    }

    // The web service has delivered.
    @Override
    public void onMailPageLoaded(MailPage page) {
        // Pages that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        // An empty first page means there is nothing to show, while an empty later page is simply
        // merged.
        if (page.getMails().isEmpty() && mails == null) {
            showErrorView();
            return;
        }

        if (page.getRecipient() != null) {
            recipient = page.getRecipient();
        }

        // Checked on each page. When the message is unread it is marked read on the server, and
        // the result tells the caller, with the message attached.
        if (getMessage().isUnRead()) {
            markAsRead(getMessage().getId());

            getResultIntent().putExtra("EXTRA_IS_MESSAGE_READ", true);
            getResultIntent().putExtra("EXTRA_MESSAGE", getMessage());
            getHostActivity().setResult(Activity.RESULT_OK, getResultIntent());
        }

        // Les pages plus anciennes sont ajoutees en tete.
        if (mails == null) {
            mails = page.getMails();
        } else {
            // Prepending keeps each older page ahead of the ones already held.
            mails.addAll(0, page.getMails());
        }

        // Charge la page precedente tant qu'il y en a une.
        if (!TextUtils.isEmpty(page.getPaginationIndicator())) {
            loadMails(page.getPaginationIndicator());
            return;
        }

        // Selection is reset, so a reloaded conversation starts in its default collapsed state.
        selectedItems = new ArrayList<>();
        addItems(buildItems(this.mails));
    }

    private void markAsRead(int msgId) {

        // The outcome of the mark-as-read request is not used here.
        StreamCache.INSTANCE.requestStream(new MailboxRepository().markMessageAsRead(msgId), new ResultCallback2() {
            @Override
            public void onResult(StreamKey streamKey, ApiResult apiResult) {

            }
        });
    }

    // Nombre de messages masques derriere l'element "charger plus".
    private int getLoadMoreIndex(ArrayList<Mail> items) {
        // For example, 6 mails give 3, which is the count between the first mail and the last two.
        return items.size() - 3;
    }

    private void startAttachmentDownload(Attachment attachment) {
        // The downloaded file comes back through onFileDownloaded.
        WebService service = new MailAttachmentDownloadService(SummaryFormatter.Companion.getDefaultLabel(), attachment, this);
        startRequest(service, 35);
    }

    @Override
    public void onFileDownloaded(WebService service, File file, String mimeType) {
        if (!isAdded()) {
            return;
        }

        // A type guessed from the file path wins, and the service's mimeType is used only when
        // that guess is empty. If no app can open the file, a dialog says so.
        String type = MediaUtils.getMimeTypeFromUrl(file.getPath());
        if (!MediaUtils.openFile(file, TextUtils.isEmpty(type) ? mimeType : type)) {
            showDialog(getLocalizedString(R.string.no_capable_app));
        }
    }

    private void moveToFolder(ItemSpec.FolderType folderType) {
        // Stored before the request so that onServiceFinished can check the destination.
        targetFolderType = folderType;
        startRequest(SummaryFormatter.Companion.createConversationView(getMessage(), getFolderType(), folderType, this),
                35);
        // When the source or destination is the inbox, the preview is set to loading now and to
        // invalidated in onServiceFinished.
        if (SummaryFormatter.Companion.isInboxEither(getFolderType(), targetFolderType)) {
            SummaryFormatter.Companion.subscribeMessagePreview(RefreshState.INVALIDATION_LOADING);
        }
    }

    @Override
    public void onMessageMoved(ItemSpec.FolderType folderType) {
        if (!isAdded()) {
            return;
        }

        // The mailbox cache is cleared and the caller is told which message moved before the
        // screen closes.
        new MailboxRepository().clearCache();
        Toast.makeText(getHostActivity(), SummaryFormatter.Companion.getFolderTitle(folderType), Toast.LENGTH_LONG).show();
        getResultIntent().putExtra("EXTRA_MESSAGE", getMessage());
        getResultIntent().putExtra("EXTRA_IS_MESSAGE_MOVED", true);

        getHostActivity().setResult(Activity.RESULT_OK, getResultIntent());
        getHostActivity().finish();
    }

    @Override
    public void onServiceFinished(WebService service) {
        super.onServiceFinished(service);

        // Only mail service classes change the preview state, and only for moves that touch the
        // inbox.
        if (SummaryFormatter.Companion.isMailClass(service.getClass())
                && SummaryFormatter.Companion.isInboxEither(getFolderType(), targetFolderType)) {
            SummaryFormatter.Companion.subscribeMessagePreview(RefreshState.INVALIDATED);
        }
    }

    /**
     * Unselected collapsible mails collapse to -5501, and any other mail picks one of four
     * expanded types from its attachments and history. For example, a selected mail with 2
     * attachments and non-empty history gives -5505.
     */
    private int computeItemType(Object payload, ArrayList<Object> selected, boolean collapsible) {
        Mail mail = (Mail) payload;
        boolean hasHistory = !TextUtils.isEmpty(mail.getHistory());
        if (!selected.contains(payload)) {
            if (collapsible) {
                return -5501;
            }
        }
        if (mail.getNbAttachments() > 0) {
            return hasHistory ? -5505 : -5504;
        } else {
            return hasHistory ? -5503 : -5502;
        }
    }

    private String getActionTitle(int itemId) {
        switch (itemId) {
            case R.id.action_delete:
                return getLocalizedString(R.string.action_delete);
            case R.id.action_delete_forever:
                return getLocalizedString(R.string.action_delete_for_good);
            case R.id.action_unarchive:
                return getLocalizedString(R.string.action_unarchive);
            // Unknown ids fall back to the archive title, matching getFolderForAction.
            case R.id.action_archive:
            default:
                // Action Archive.
                return getLocalizedString(R.string.action_archive);
        }
    }

    private ItemSpec.FolderType getFolderForAction(int itemId) {
        switch (itemId) {
            case R.id.action_delete:
                // Grosso Modo Poubelle.
                return ItemSpec.FolderType.TRASH;
            case R.id.action_delete_forever:
                return ItemSpec.FolderType.DELETED;
            case R.id.action_unarchive:
                return ItemSpec.FolderType.INBOX;
            case R.id.action_archive:
            // Any other id maps to ARCHIVE.
            default:
                return ItemSpec.FolderType.ARCHIVE;
        }
    }

    private Intent getResultIntent() {
        // Created once and reused, so the read, created and moved extras build up in the single
        // intent given to setResult.
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        return resultIntent;
    }
}
