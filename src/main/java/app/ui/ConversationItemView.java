package app.ui;

import android.content.Context;

/**
 * A conversation row of a mail folder list: who wrote, when, the subject and the start of the last
 * message, as the mailbox rows show them (SummaryFormatter).
 */
public final class ConversationItemView extends RichItemView {
    public ConversationItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data, PagingItem item) {
        AdvisorMail mail = (AdvisorMail) data;
        setTitle(SummaryFormatter.Companion.getSenderLabel(mail));
        setAmount(mail.getDate() == null ? null : BundleHelper.formatDate(mail.getDate()));
        setSubtitle(mail.getSubject());
        setText(SummaryFormatter.Companion.getMessagePreview(mail));
    }
}
