package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cm_prod.bad.R;
import com.e_i.bad.views.BadTextView;
import com.google.gson.reflect.TypeToken;
import android.view.Gravity;

/**
 * Abstract card that binds one Operation into a title, subtitle, amount and annotation row;
 * subclasses decide which text view shows the amount through createAmountView.
 */
public abstract class AccountOperationView extends BaseCardView {
    private BadTextView amountView;
    private Operation operation;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView annotationView;
    private final ViewGroup root;

    public AccountOperationView(Context context, int defStyle) {
        super(context);
        // Chooses the layout variant for the given type value
        setContentView(defStyle == -5504 ? R.layout.re_molecule_account_operation_bottom
                : defStyle == -5502 ? R.layout.re_molecule_account_operation_top
                : defStyle == -5501 ? R.layout.re_molecule_account_operation
                : R.layout.re_molecule_account_operation_between);
        // The child views can only be looked up after setContentView has inflated the layout, so
        // these lookups must stay below it.
        this.titleView = (TextView) findViewById(androidx.loader.R.id.title);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        this.annotationView = (TextView) findViewById(R.id.annotation);
        this.root = (ViewGroup) findViewById(R.id.root_clickable_content);
    }

    /**
     * Holds null until bindData has run at least once, because the field is only assigned near the
     * end of bindData.
     */
    protected final BadTextView getAmountView() {
        return this.amountView;
    }

    protected final Operation getOperation() {
        return this.operation;
    }

    protected final void setOperation(Operation operation) {
        this.operation = operation;
    }

    @Override
    public View getClickableRoot() {
        return this.root;
    }

    @Override
    public void bindData(Object data, BindContext context) {
        setOperation((Operation) data);
        this.titleView.setText(OperationLabels.parseTitle(getOperation()));
        if (FeatureFlags.isSingleLineMode()) {
            this.titleView.setMaxLines(1);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (getOperation() instanceof DatedOperation) {
            // The subtitle is the formatted date, a space, then the details, so with null details
            // the text is still the date followed by a trailing space.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getOperation().getDate().format(FeatureFlags.isShortYearFormat() ? DateValue.NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER : DateValue.NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER));
            stringBuilder.append(' ');
            String details = OperationLabels.parseDetails(getOperation());
            stringBuilder.append(details != null ? details : "");
            ViewUtils.setTextOrHide(this.subtitleView, stringBuilder.toString());
        } else if (!FeatureFlags.isOperationDetailsEnabled()) {
            // Details are shown only when the stored setting for the current user enables them
            PreferencesHelper.Companion companion = PreferencesHelper.Companion;
            // Stays FALSE when a user exists but nothing is stored, and becomes null when there is
            // no user id; both cases hide the subtitle because only Boolean.TRUE shows it.
            Object showDetails = Boolean.FALSE;
            String userId = companion.getUserId();
            if (userId != null) {
                defaultPreferences storage = SecurePreferences.Companion.getStorage();
                TypeToken type = TypeToken.get(Boolean.class);
                Object value = storage.readEncryptedValue("HAS_OPERATIONS_SETTINGS_DETAILS", userId, type);
                if (value != null) {
                    showDetails = value;
                }
            } else {
                showDetails = null;
            }
            if (!Boolean.TRUE.equals(showDetails)) {
                this.subtitleView.setVisibility(View.GONE);
            } else {
                ViewUtils.setTextOrHide(this.subtitleView, OperationLabels.parseDetails(getOperation()));
            }
        } else {
            // With the feature flag on, details are shown without consulting the stored per-user
            // setting.
            ViewUtils.setTextOrHide(this.subtitleView, OperationLabels.parseDetails(getOperation()));
        }
        // Called on every bind; the returned view must also be an AmountListener, since it is cast
        // to one below whenever an amount exists.
        BadTextView amountText = createAmountView(getOperation());
        Money amount = getOperation().getAmount();
        if (amount != null) {
            AmountListener.AmountValue.setAmount((AmountListener) amountText, amount, null, 2, null);
            // For positive amounts this color is immediately replaced by the fixed color set
            // below, so the resolved color only remains for non-positive amounts.
            amountText.setTextColor(resolveAmountColor(amount));
            if (amount.isPositive()) {
                amountText.setBackground(ContextCompat.getDrawable(amountText.getContext(), R.drawable.operation_positive_amount_background));
                amountText.setTextColor(ContextCompat.getColor(amountText.getContext(), R.color.account_operation_view_set_text_color));
                amountText.setGravity(Gravity.CENTER);
            } else {
                amountText.setBackgroundResource(0);
                // Setting padding this way zeroes the left, top and bottom padding and keeps only
                // the right dimension.
                amountText.setPadding(0, 0, (int) amountText.getResources().getDimension(R.dimen.account_operation_view_set_padding_right), 0);
                amountText.setGravity(Gravity.RIGHT);
            }
        }
        // With a null amount none of the styling above runs and the view is simply hidden.
        ViewUtils.setVisible(amountText, getOperation().getAmount() != null);
        this.amountView = amountText;
        if (getOperation() instanceof CarbonTransaction) {
            Operation operation = getOperation();
            ViewUtils.setTextOrHide(this.annotationView, ((CarbonTransaction) operation).getUserLabel());
            // Returning here keeps the user label from being overwritten by the null below, which
            // hides the annotation for every other operation type.
            return;
        }
        ViewUtils.setTextOrHide(this.annotationView, null);
    }

    protected abstract BadTextView createAmountView(Operation operation);

    protected int resolveAmountColor(Money amount) {
        if (amount.isPositive()) {
            // The theme attribute is read with a default of 0, and the TypedArray is recycled as
            // soon as the single color has been taken from it.
            TypedArray obtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(new int[]{2130970628});
            int color = obtainStyledAttributes.getColor(0, 0);
            obtainStyledAttributes.recycle();
            return color;
        }
        Context context = getContext();
        return AppContext2.getColor(context, R.color.account_operation_view);
    }
}
