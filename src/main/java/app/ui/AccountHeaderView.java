/*
 * Renders an account header row with a label title, a signed amount and an optional graph button.
 * The constructor has the base class inflate the header layout and looks up the four child views
 * once, so binding only updates them. bindData reads an ActionItem5 payload and picks one theme
 * text color from whether the item's amount is positive or the item is enabled. That color goes to
 * both the amount and the title, and the graph button is wired to the item's click callback.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cm_prod.bad.R;
import com.e_i.bad.views.BadTextView;

public final class AccountHeaderView extends BaseItemView {
    private final ImageButton graphButton;

    private final ViewGroup holder;

    private final String label;
    private final BadTextView valueView;
    private final TextView titleView;

    public AccountHeaderView(Context context, String labelText) {
        super(context, R.layout.re_molecule_account_operations_header);

        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(labelText, "");

        label = labelText;

        // Each lookup is checked for non-null at once, so a layout without one of these ids fails
        // in the constructor rather than later during binding.
        View findViewById = findViewById(R.id.assets_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        titleView = (TextView) findViewById;

        findViewById = findViewById(R.id.assets_value);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        valueView = (BadTextView) findViewById;

        findViewById = findViewById(R.id.graph_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        graphButton = (ImageButton) findViewById;

        findViewById = findViewById(R.id.holder);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        holder = (ViewGroup) findViewById;
    }

    /**
     * Reads the item's callback when the click happens, not when the view is bound; a null
     * callback makes the click do nothing.
     */
    private static final void onGraphClicked(ActionItem5 actionItem5, View view) {
        Intrinsics.checkNotNullParameter(actionItem5, "");

        Function0<Unit> onClick = actionItem5.getOnClick();

        if (onClick != null) {
            onClick.invoke();
        }
    }

    @Override
    public void bindData(Object payload, PagingItem pagingItem) {
        Intrinsics.checkNotNullParameter(pagingItem, "");
        // payload must be a non-null ActionItem5; null or any other type throws.
        Intrinsics.checkNotNull(payload);

        ActionItem5 data = (ActionItem5) payload;

        TypedValue typedValue = new TypedValue();

        // Example: a negative amount on a disabled item leaves isEnabled false and resolves
        // ds_primary; a positive amount, or an enabled item, resolves ds_primary_text_color.
        boolean isEnabled = data.getItem().isPositive() || data.getEnabled();

        if (!isEnabled) {
            // ds_primary
            getContext().getTheme().resolveAttribute(R.attr.ds_primary, typedValue, true);
        } else {
            // ds_primary_text_color
            getContext().getTheme().resolveAttribute(R.attr.ds_primary_text_color, typedValue, true);
        }

        // resolveAttribute fills resourceId with the attribute's color resource, which is turned
        // into a concrete color here; the same value colors both the amount and the title below.
        int color = ContextCompat.getColor(getContext(), typedValue.resourceId);

        // default-arguments bridge: only the amount is passed
        AmountListener.AmountValue.setAmount((AmountListener) valueView, (SignedNumber) data.getItem(), null, 2, null);
        valueView.setTextColor(color);

        // The button is visible only when the item has a callback and no screen reader is active;
        // the listener below is attached in every case.
        ShapeData.setVisible(graphButton, data.getOnClick() != null && !AccessibilityAnnouncer.INSTANCE.isScreenReaderActive());
        graphButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.ds_grey_text));
        // Rebinding replaces the previous listener, so a reused view calls only the current item's
        // callback.
        graphButton.setOnClickListener(view -> onGraphClicked(data, view));
        titleView.setText(label);
        titleView.setTextColor(color);
    }
}
