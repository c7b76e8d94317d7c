/*
 * Shows a device row. The constructor looks up the title, subtitle, icon and clickable container,
 * and hides the subtitle for the -5506 variant. With a null payload, bindData shows a fixed "add a
 * device" prompt. Otherwise it picks a title string resource by selection state, decodes strings
 * carrying a marker prefix, fills the deviceName placeholder, and copies the info text, content
 * description and icon from the UserEnrolment. callCounter and callIndex are static, so every
 * instance shares them and each bind advances them.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceCellView extends BaseItemView {
    /**
     * Each update takes % 128, so after the first update both counters stay within 0–127.
     */
    private static int callCounter = 1;
    private static int callIndex = 0;
    /**
     * XOR key applied to every byte in decodeString.
     */
    private static byte decodeKey = Byte.MAX_VALUE;
    private final ImageView iconView;
    /**
     * This is the only view that bindData null-checks before use.
     */
    private final ViewGroup rootClickableContent;
    private final TextView textView;
    private final TextView titleView;

    public DeviceCellView(Context context, int i) {
        super(context, com.cm_prod.bad.R.layout.re_molecule_security_cell);
        Intrinsics.checkNotNullParameter(context, "");
        this.titleView = (TextView) findViewById(androidx.loader.R.id.title);
        this.textView = (TextView) findViewById(androidx.loader.R.id.text);
        this.iconView = (ImageView) findViewById(androidx.loader.R.id.icon);
        this.rootClickableContent = (ViewGroup) findViewById(com.cm_prod.bad.R.id.root_clickable_content);
        TextView textView2 = this.textView;
        Intrinsics.checkNotNullExpressionValue(textView2, "");
        // The subtitle is visible for every viewType except -5506; the choice is made once, here.
        ShapeData.setVisible((View) textView2, i != -5506);
    }

    @Override // app.ui.BaseItemView
    public void bindData(Object payload, PagingItem pagingItem) {
        // Example: with callCounter at 1, i is 24, so callIndex becomes 24.
        int i = callCounter + 23;
        callIndex = i % 128;
        int i2 = i % 2;
        Intrinsics.checkNotNullParameter(pagingItem, "");
        UserEnrolment device = (UserEnrolment) payload;
        // The character comparison acts as a null check: a non-null payload yields 'G'. A null
        // payload shows the prompt and returns before any device field is read.
        if ((device != null ? 'G' : ';') != 'G') {
            TextView textView2 = this.titleView;
            getContext();
            textView2.setText("Ajouter un appareil supplémentaire");
            this.iconView.setImageResource(com.cm_prod.bad.R.drawable.re_ic_adddevice);
            return;
        }
        // The parity of callCounter + 83 chooses the branch. With callCounter at 1 the sum is 84,
        // which is even, so the else branch runs.
        int i3 = callCounter + 83;
        callIndex = i3 % 128;
        TextView textView3;
        Context context;
        int stringRes;
        pick: {
            if (i3 % 2 != 0) {
                textView3 = this.titleView;
                context = getContext();
                boolean isSelected = pagingItem.isSelected();
                try {
                    int i4 = 68 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (!isSelected) {
                    stringRes = 2131888933;
                    break pick;
                }
            } else {
                textView3 = this.titleView;
                context = getContext();
                if (!pagingItem.isSelected()) {
                    stringRes = 2131888933;
                    break pick;
                }
            }
            // Reached only for a selected item, which uses resource 2131889010 instead of
            // 2131888933; it also advances callCounter. Example: callIndex 24 gives i4 = 33, so
            // callCounter becomes 33.
            stringRes = 2131889010;
            int i4 = callIndex + 9;
            callCounter = i4 % 128;
            int i5 = i4 % 2;
        }
        String str = context.getString(stringRes);
        // Resource strings with this prefix are stored encoded
        if ((str.startsWith("%-\"") ? 1 : 0) == 1) {
            int i4 = callIndex + 57;
            callCounter = i4 % 128;
            int i5 = i4 % 2;
            // The marker is three characters long, so substring(3) leaves only the Base64 payload.
            // The decoded result is interned before use.
            String encoded = str.substring(3);
            Object[] objArr = new Object[1];
            decodeString(encoded, objArr);
            str = ((String) objArr[0]).intern();
        }
        // device is non-null here because of the earlier check. Localizer substitutes the device
        // name for the deviceName placeholder.
        textView3.setText(Localizer.of(str).put("deviceName", device.getDeviceName()).format());
        this.textView.setText(device.getInfo());
        this.textView.setContentDescription(device.getInfoContentDescription());
        this.iconView.setImageDrawable(device.getIcon());
        ViewGroup viewGroup = this.rootClickableContent;
        if (viewGroup != null) {
            getContext();
            // Skipped when the layout has no root_clickable_content, in which case no
            // accessibility role is set.
            AccessibilityItem.setRoleAccessibility((View) viewGroup, null, "Remplacer cet appareil");
        }
    }

    /**
     * Decodes str with Base64 default flags. It walks the bytes from last to first, XORs each with
     * decodeKey and writes them in forward order, so the output is reversed. The bytes are read as
     * UTF-8 and the result is returned through objArr[0]. Example: decoded bytes [a, b] become
     * [key^b, key^a].
     */
    private void decodeString(String str, Object[] objArr) {
        byte[] decode = Base64.decode(str, 0);
        byte[] bArr = new byte[decode.length];
        for (int i = 0; i < decode.length; i++) {
            bArr[i] = (byte) (decodeKey ^ decode[(decode.length - i) - 1]);
        }
        objArr[0] = new String(bArr, StandardCharsets.UTF_8);
    }
}
