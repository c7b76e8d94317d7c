/*
 * Card for one mail in a conversation, laid out by an integer view type. The constructor fixes
 * which containers are visible for that type. bindData fills the shared header fields, then takes
 * one of two paths. The header path shows a conversation summary. The body path renders the
 * message and, depending on the type, a history block and an attachment list. The history and
 * attachment sub-views are created on the first bind and updated in place on later binds of the
 * same cell.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class MailItemCell extends BaseCardView {
    /**
     * Created along with the only child of historyContainer on the first bind; later binds reuse
     * it through updateItem.
     */
    private MailHistoryMolecule historyCell;
    /**
     * Created along with the child of attachmentContainer on the first bind; later binds only
     * replace its items.
     */
    private ListSection attachmentCell;
    private ViewGroup attachmentContainer;
    private ImageView attachmentIcon;
    private ViewGroup headerContainer;
    private ViewGroup historyContainer;
    /**
     * Handed to the attachment list when that list is created, and used nowhere else.
     */
    private BindContext listener7;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView;
    private ViewGroup messageWrapper;
    private TextView dateView;
    private ObservableWebView messageView;
    private TextView messageText;

    public MailItemCell(Context context, int viewType, BindContext accountClickListener) {
        super(context);
        setContentView(R.layout.molecule_mailbox_item_mail);
        this.titleView = ((TextView) findViewById(androidx.loader.R.id.title));
        this.descriptionView = ((TextView) findViewById(R.id.description));
        this.iconView = ((ImageView) findViewById(androidx.loader.R.id.icon));
        this.dateView = ((TextView) findViewById(R.id.date));

        this.historyContainer = ((ViewGroup) findViewById(R.id.history_VG));
        this.attachmentIcon = ((ImageView) findViewById(R.id.attachment));
        this.messageView = ((ObservableWebView) findViewById(R.id.message_VG));
        this.messageText = ((TextView) findViewById(R.id.message));
        this.attachmentContainer = ((ViewGroup) findViewById(R.id.attachment_VG));
        this.headerContainer = ((ViewGroup) findViewById(R.id.header_mail_VG));
        this.messageWrapper = ((ViewGroup) findViewById(R.id.message_VG_wrapper));

        this.listener7 = accountClickListener;
        // -5501 hides both message views; bindData sends that type down bindHeaderRow, which never
        // shows them.
        this.messageWrapper.setVisibility(viewType != -5501 ? View.VISIBLE : View.GONE);
        this.messageText.setVisibility(viewType != -5501 ?
                View.VISIBLE : View.GONE);

        // -5504 and -5505 show the attachment container, and -5503 and -5505 show the history
        // container, so -5505 shows both. These visibilities are set only here, while bindData
        // branches on the bound item's view type, so the two are expected to match.
        this.attachmentContainer.setVisibility(isAttachmentState(viewType) ? View.VISIBLE : View.GONE);

        this.historyContainer.setVisibility(this.isHistoryState(viewType) ? View.VISIBLE : View.GONE);

        // Both backgrounds are made transparent so that whatever lies behind the web view and the
        // history block shows through.
        this.messageView.setBackgroundColor(Color.TRANSPARENT);
        this.historyContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void bindData(Object item, PagingItem chatBindContext) {
        Mail mailItem = (Mail) item;
        Integer integer = SummaryFormatter.Companion.getMailIconRes(mailItem);
        boolean b = false;
        if (integer != null) {
            this.iconView.setImageResource(integer.intValue());
        }
        // The sender icon is removed from the layout when SummaryFormatter gives no resource id.
        this.iconView.setVisibility(integer == null ? View.GONE : View.VISIBLE);
        this.titleView.setText(SummaryFormatter.Companion.getSenderLabel((AdvisorMail) mailItem));
        this.dateView.setText(BundleHelper.formatDate(mailItem.getDate()));

        ImageView i=this.attachmentIcon;
        if(mailItem.getNbAttachments() > 0) {
            b = true;
        }
        // INVISIBLE rather than GONE keeps the attachment icon's space, so rows with and without
        // attachments line up.
        i.setVisibility(b ? View.VISIBLE : View.INVISIBLE );

        // chevron is inherited from the superclass; it shows only on selected rows.
        this.chevron.setVisibility(!chatBindContext.isSelected() ? View.INVISIBLE : View.VISIBLE);

        this.applyRowBackground(chatBindContext);
        if (chatBindContext.getViewType() == -5501) {
            this.bindHeaderRow(chatBindContext, mailItem);
        } else {
            this.bindBody(chatBindContext, mailItem);
        }
    }

    private void bindHeaderRow(PagingItem chatBindContext, Mail mailItem) {
        this.chevron.setImageResource(R.drawable.mail_item_cell);
        this.descriptionView.setText(SummaryFormatter.Companion.getConversationSummary((AdvisorMail) mailItem));
    }

    private void bindBody(PagingItem chatBindContext, Mail mailItem) {
        this.chevron.setImageResource(R.drawable.mail_item_cell_2);
        this.descriptionView.setText(SummaryFormatter.Companion.getRecipientLabel(mailItem));
        this.bindMessage(mailItem);
        if (this.isHistoryState(chatBindContext.getViewType())) {
            this.bindHistory(mailItem);
        }
        if (this.isAttachmentState(chatBindContext.getViewType())) {
            this.bindAttachments(mailItem);
        }
    }

    private void bindMessage(Mail mailItem) {
        // When the parsed HTML body has children, the message goes to the web view; otherwise it
        // is shown as plain text. In both cases the other view is hidden.
        if (BundleHelper.fromHtml(mailItem.getMessage()).body().childrenSize() > 0) {
            this.messageText.setVisibility(View.GONE);
            this.messageWrapper.setVisibility(View.VISIBLE);
            SummaryFormatter.Companion.loadHtmlContent(this.messageView, mailItem.getMessage(), true);
            return;
        }
        this.messageWrapper.setVisibility(View.GONE);
        this.messageText.setVisibility(View.VISIBLE);
        this.messageText.setText(mailItem.getMessage());
    }

    private void bindHistory(Mail mailItem) {
        // An empty container means this is the first bind, so the molecule is created and its view
        // added once; after that, the existing molecule is updated with the new mail and no second
        // view is added.
        if (this.historyContainer.getChildCount() == 0) {
            this.historyCell = new MailHistoryMolecule(this.getContext(), mailItem, false);
            this.historyContainer.addView(this.historyCell.createView(LayoutInflater.from(this.getContext()), this.historyContainer));
        } else {
            this.historyCell.updateItem(mailItem);
        }
    }

    private void bindAttachments(Mail mailItem) {
        // Follows the same first-bind rule as bindHistory: the list is built and added once, and
        // later binds only swap in a fresh item list.
        if (this.attachmentContainer.getChildCount() == 0) {

            this.attachmentCell = SummaryFormatter.Companion.createDetailRecycler(this.getContext(), this.buildAttachmentItems(mailItem), this.listener7);
            View child = this.attachmentCell.createView(LayoutInflater.from(this.getContext()), this.attachmentContainer);
            this.attachmentContainer.addView(child);
            return;
        }
        this.attachmentCell.setItems(this.buildAttachmentItems(mailItem));
    }

    private void applyRowBackground(PagingItem chatBindContext) {
        // The root is reset to transparent on every bind; only the header container carries the
        // highlight of a selected row.
        this.setBackgroundResource(R.drawable.transparent);
        if (chatBindContext.isSelected()) {
            TypedValue value = new TypedValue();
            // Resolves the theme's selectableItemBackground attribute to a drawable resource id,
            // which is applied to the header.
            this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            this.headerContainer.setBackgroundResource(value.resourceId);
        } else {
            this.headerContainer.setBackgroundResource(R.drawable.transparent);
        }
    }

    private ArrayList<PagingItem> buildAttachmentItems(Mail mailItem) {
        ArrayList<PagingItem> list = new ArrayList<>();
        Iterator<Attachment> iterator = mailItem.getAttachementsList().iterator();
        while (iterator.hasNext()) {
            // Each attachment becomes a PagingItem of view type -5507, in list order; an empty
            // attachment list yields no rows.
            list.add(new PagingItem(-5507, iterator.next(), true));
        }
        return list;
    }

    private boolean isAttachmentState(int viewType) {
        return viewType == -5504 || viewType == -5505;
    }

    private boolean isHistoryState(int viewType) {
        return viewType == -5503 || viewType == -5505;
    }
}
