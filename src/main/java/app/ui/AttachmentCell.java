/*
 * Renders one mail attachment as a list row. bindData takes the extension from the attachment's
 * MIME type, or from the filename when the MIME type is unknown. It maps that extension onto
 * AttachmentType to get a color and an icon, then fills in the extension, base name and size. The
 * row background is a faint tint of the same color. A remove icon appears only when a listener was
 * given, and tapping it hands the bound attachment back through onRemove.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cm_prod.bad.R;

import java.util.Locale;

public final class AttachmentCell extends ListItemView {
    /**
     * Java runs field initializers after the ListItemView constructor returns and before this
     * constructor's body, so each lookup works on whatever that super call set up from the layout
     * id.
     */
    private LinearLayout holderCell = ((LinearLayout) findViewById(R.id.holder_cell));
    /**
     * Null means removal is not offered: bindData then hides the remove icon and sets no click
     * handler.
     */
    private AttachmentListener listener;
    private TextView extensionView = ((TextView) findViewById(R.id.extension));
    private TextView filenameView = ((TextView) findViewById(R.id.filename));
    private ImageView iconView = ((ImageView) findViewById(androidx.loader.R.id.icon));
    private ImageView removeIcon = ((ImageView) findViewById(R.id.icon_remove));
    private TextView sizeView = ((TextView) findViewById(R.id.size));

    public interface AttachmentListener {
        void onRemove(Attachment attachment);
    }

    public AttachmentCell(Context context, AttachmentListener attachmentListener) {
        super(context, R.layout.re_molecule_mailbox_item_form_attachment);
        this.listener = attachmentListener;
    }

    @Override
    public void bindData(Object item, PagingItem bindContext) {
        Attachment attachment = (Attachment) item;
        AttachmentType attachmentType = AttachmentType.OTHER;
        try {
            // An unknown extension makes valueOf throw, and a null extension makes toUpperCase
            // throw; both are caught and leave OTHER. For example, pdf becomes PDF and matches,
            // while zip matches nothing and stays OTHER.
            attachmentType = AttachmentType.valueOf(getExtension(attachment).toUpperCase(Locale.ENGLISH));
        } catch (Exception unused) {
        }
        int color = ContextCompat.getColor(getContext(), attachmentType.color);
        getResources();
        // Alpha 38 out of 255 gives the row background about 15 percent opacity of the type color,
        // while the icon and the extension text use the full color.
        this.holderCell.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 38));
        this.iconView.setImageResource(attachmentType.icon);
        this.iconView.setColorFilter(color);
        this.extensionView.setText(getExtension(attachment));
        this.extensionView.setTextColor(color);
        this.filenameView.setText(getBaseName(attachment.getFilename()));
        this.sizeView.setText(new FileSize("" + attachment.getSize()).toString());
        ImageView imageView = this.removeIcon;
        // 8 is View.GONE and 0 is View.VISIBLE.
        int i = 8;
        if (this.listener != null) {
            i = 0;
        }
        imageView.setVisibility(i);
        if (this.listener != null) {
            this.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRemove(attachment);
                }
            });
        }
    }

    /**
     * The MIME type wins when MimeTypeMap knows it; otherwise the last dot-separated piece of the
     * filename is used, so report.v2.docx gives docx and a name without dots comes back whole.
     */
    private String getExtension(Attachment attachment) {
        String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(attachment.getContentType());
        if (TextUtils.isEmpty(extensionFromMimeType)) {
            // Fall back to the part after the last dot of the filename
            String[] split = attachment.getFilename().split("\\.");
            if (split.length > 0) {
                extensionFromMimeType = split[split.length - 1];
            }
        }
        return extensionFromMimeType;
    }

    private String getBaseName(String fileName) {
        // Keeps only the text before the first dot, so report.v2.docx is shown as report.
        return fileName.split("\\.")[0];
    }

    enum AttachmentType {
        PDF(R.color.attachment_cell_pdf, R.drawable.attachment_cell_pdf),
        DOC(R.color.attachment_cell_doc, R.drawable.attachment_cell_pdf),
        DOCX(R.color.attachment_cell_doc, R.drawable.attachment_cell_pdf),
        XLS(R.color.attachment_cell_xls, R.drawable.attachment_cell_pdf),
        XLSX(R.color.attachment_cell_xls, R.drawable.attachment_cell_pdf),
        PNG(R.color.attachment_cell_png, R.drawable.attachment_cell_png),
        JPG(R.color.attachment_cell_jpg, R.drawable.attachment_cell_png),
        PPT(R.color.attachment_cell_ppt, R.drawable.attachment_cell_pdf),
        PPTX(R.color.attachment_cell_ppt, R.drawable.attachment_cell_pdf),
        OTHER(R.color.attachment_cell_other, R.drawable.attachment_cell_pdf);
        
        int color;
        int icon;

        private AttachmentType(int color, int icon) {
            this.color = color;
            this.icon = icon;
        }
    }
}
