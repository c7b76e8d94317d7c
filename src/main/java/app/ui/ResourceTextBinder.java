/*
 * Binds a spinner row for a folder type: only the title and icon slots are shown, the title comes
 * from the type's string resource, and the icon is tinted when the row is selected. For the inbox
 * with a count above zero, the title is built from a template holding the label and the count;
 * otherwise the plain label is used. Label text that starts with a fixed three-character prefix is
 * first passed through decodeText.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cm_prod.bad.R;

import java.nio.charset.StandardCharsets;

public final class ResourceTextBinder implements ListSpinnerAdapter.SlotBinder {
    private final ItemSpec.FolderType itemType;
    /**
     * Used only by bindTitle, where a value above zero adds the count to the inbox title.
     */
    private int count;

    public ResourceTextBinder(ItemSpec.FolderType folderType, int i) {
        Intrinsics.checkNotNullParameter(folderType, "");
        itemType = folderType;
        count = i;
    }

    public final ItemSpec.FolderType getItemType() {
        return itemType;
    }

    @Override
    public boolean shouldShow(ListSpinnerAdapter.Slot slot, boolean selected) {
        Intrinsics.checkNotNullParameter(slot, "");
        boolean show = true;
        // Any slot other than TITLE and ICON is hidden, whatever the selection state.
        switch (slot) {
            case TITLE:
            case ICON:
                break;
            default:
                show = false;
                break;
        }
        return show;
    }

    @Override
    public void bindTitle(TextView textView, ListSpinnerAdapter.Slot slot, boolean selected) {
        Intrinsics.checkNotNullParameter(textView, "");
        Intrinsics.checkNotNullParameter(slot, "");
        if (slot == ListSpinnerAdapter.Slot.TITLE) {
            // The resource id comes from the folder type, so the text follows the app's current
            // resources.
            String string = textView.getContext().getResources().getString(itemType.resLabel);
            if (string.startsWith("%-\"")) {
                // The three prefix characters are dropped, the rest goes to decodeText, and the
                // result is interned.
                String substring = string.substring(3);
                Object[] objArr = new Object[1];
                decodeText(substring, objArr);
                string = ((String) objArr[0]).intern();
            }
            Intrinsics.checkNotNullExpressionValue(string, "");

            // Example: INBOX with count 3 takes the template path; INBOX with count 0, or any
            // other folder type, shows the plain label.
            boolean isInboxFolder = itemType == ItemSpec.FolderType.INBOX && count > 0;

            if (isInboxFolder) {
                int step = sOffset + 33;
                sCounter = step % 128;
                textView.getContext();
                textView.setText((CharSequence) Localizer.of((CharSequence) "{text} ({nbMail})")
                        .with("text", (CharSequence) string)
                        .with("nbMail", count)
                        .toString());
            } else {
                textView.setText((CharSequence) string);
            }
        }
        // Unselected rows get the primary text color; selected rows keep the color the view
        // already has.
        if (!selected) {
            int step = sCounter + 63;
            sOffset = step % 128;
            textView.setTextColor(BundleHelper.getResources().getColor(R.color.ds_new_primary_text_color));
        }
        int step = sOffset + 113;
        sCounter = step % 128;
        // sOffset always stays odd, so this branch is never taken
        if (step % 2 != 0) {
            ((ResourceTextBinder) null).superHashCode();
        }
    }

    @Override
    public void bindIcon(ImageView imageView, ListSpinnerAdapter.Slot slot, boolean selected) {
        Intrinsics.checkNotNullParameter(imageView, "");
        Intrinsics.checkNotNullParameter(slot, "");

        if (slot == ListSpinnerAdapter.Slot.ICON) {
            // The icon resource comes from the folder type; the tint is applied only to a selected
            // row.
            imageView.setImageResource(itemType.resIcon);
            if (selected)
                imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), R.color.ds_primary_text_color));
        }
    }

    // Base64 text, reversed and xored with sXorKey
    private void decodeText(String s, Object[] objArr) {
        // Flag 0 is Base64.DEFAULT.
        byte[] decoded = Base64.decode(s, 0);
        byte[] bytes = new byte[decoded.length];
        for (int i = 0; i < decoded.length; i++) {
            // Example: with three decoded bytes, bytes[0] comes from decoded[2] and bytes[2] from
            // decoded[0], each XORed with the key.
            bytes[i] = (byte)(sXorKey ^ decoded[decoded.length - i - 1]);
        }
        // The text is returned through slot 0 of the caller's array.
        objArr[0] = new String(bytes, StandardCharsets.UTF_8);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static int sCounter;
    private static int sOffset;
    private static byte sXorKey;

    static {
        sCounter = 0;
        sOffset = 1;
        sXorKey = (byte)0x7F;
    }
}
