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
        setAmount(mail.getDate() == null ? null : mail.getDate().format(DateValue.LITERAL_DAY_MONTH_YEAR_BUT_CURRENT_WITH_TODAY_DATE_FORMATTER,
                EncodedStringLoader.getDecodedString(com.cm_prod.bad.R.string.advisor_mailbox_item)));
        setSubtitle(mail.getSubject());
        setText(SummaryFormatter.Companion.getMessagePreview(mail));
    }
}
