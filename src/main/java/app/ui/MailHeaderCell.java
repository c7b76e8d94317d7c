package app.ui;

import android.content.Context;

import com.cm_prod.bad.R;

public final class MailHeaderCell extends RichItemView {
    public MailHeaderCell(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object mail, PagingItem item) {
        // Only the subject is bound, and mail must be a AdvisorMail.
        setTitle(((AdvisorMail) mail).getSubject());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.molecule_mailbox_item_mail_header;
    }

    /**
     * A no-op, so this cell adds no title alignment of its own.
     */
    @Override
    public void alignTitle() {
    }
}
