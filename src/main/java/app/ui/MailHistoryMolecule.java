package app.ui;

import android.content.Context;
import android.text.Html;

/**
 * The earlier exchange under a mail: the sender and date as title, the text as subtitle. In the
 * reply form (original = true) it quotes the mail being answered; in the mail list it shows the
 * mail's history.
 */
public class MailHistoryMolecule extends ListItem2 {

    private final Context context;
    private final boolean original;

    public MailHistoryMolecule(Context context, Mail mail, boolean original) {
        super(R.layout.re_molecule_mail_history);
        this.context = context;
        this.original = original;
        updateItem(mail);
    }

    /** Shows this mail instead of the previous one. */
    public void updateItem(Mail mail) {
        String text = original ? mail.getMessage() : mail.getHistory();
        String sender = mail.getSender() != null ? mail.getSender() : "";
        String date = mail.getDate() != null ? BundleHelper.formatDate(mail.getDate()) : "";
        setTitle((sender + " " + date).trim());
        setSubtitle(text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }
}
