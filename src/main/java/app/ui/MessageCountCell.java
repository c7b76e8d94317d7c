/*
 * A card that reuses the mail row layout to show only a message count. The constructor hides the
 * title, icon, description and date and shows the subtitle, which bindData fills from a localized
 * template.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

import com.cm_prod.bad.R;
import android.view.View;

public final class MessageCountCell extends BaseCardView {
    private TextView subtitleView;

    public MessageCountCell(Context context) {
        super(context);
        setContentView(R.layout.molecule_mailbox_item_mail);
        findViewById(androidx.loader.R.id.title).setVisibility(View.GONE);
        findViewById(androidx.loader.R.id.icon).setVisibility(View.GONE);
        findViewById(R.id.description).setVisibility(View.GONE);
        findViewById(R.id.date).setVisibility(View.GONE);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        this.subtitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(Object count, BindContext bindContext) {
        // count must be an Integer. It fills the "number" slot of the template.
        int intValue = ((Integer) count).intValue();
        this.subtitleView.setText(Localizer.from(R.string.message_count_cell).put("number", intValue).format().toString());
        // Uses the same chevron drawable as the header path of MailItemCell.
        this.chevron.setImageResource(R.drawable.mail_item_cell);
    }
}
