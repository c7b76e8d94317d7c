/*
 * Row view with title, body, subtitle, important subtitle and amount texts. Each setter shows its
 * view only for non-empty or non-null input, then re-aligns the pair of views that share that
 * line. The title line pairs title with amount, and the subtitle line pairs important subtitle
 * with subtitle. alignPair sets gravity, side margins and end padding according to which of the
 * two views are visible.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;

import com.cm_prod.bad.R;
import com.e_i.bad.views.BadTextView;

public abstract class RichItemView extends BaseItemView {
    /**
     * Read once, when the class loads, from the app context, so every instance shares the same
     * margin and padding sizes.
     */
    private static int marginOffset = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.rich_item_view);
    private static int paddingEnd = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.account_operation_view_set_padding_right);
    private BadTextView titleView;
    private BadTextView bodyView;
    private BadTextView subtitleView;
    private BadTextView importantSubtitleView;
    private BadTextView amountView;

    public RichItemView(Context context) {
        super(context);
        // getLayoutResId is overridable and is called from this constructor. An override therefore
        // runs before subclass fields are set and must not depend on them.
        setContentView(this.getLayoutResId());
        titleView = (BadTextView)findViewById(androidx.loader.R.id.title);
        bodyView = (BadTextView)findViewById(androidx.loader.R.id.text);
        subtitleView = (BadTextView)findViewById(R.id.subtitle);
        importantSubtitleView = (BadTextView)findViewById(R.id.subtitle_important);
        amountView = (BadTextView)findViewById(R.id.amount);
    }

    // Lays out two views sharing a row; when both are visible they overlap by the margin offset
    public static void alignPair(BadTextView first, BadTextView second, boolean inverted) {
        boolean firstVisible;
        if (first.getVisibility() == VISIBLE) {
            firstVisible = true;
        } else {
            firstVisible = false;
        }

        boolean secondVisible;
        if (second.getVisibility() == VISIBLE) {
            secondVisible = true;
        } else {
            secondVisible = false;
        }

        // Only the both-visible case writes non-zero margins. A single visible view has its margin
        // reset to zero, and nothing changes when neither view is visible.
        if (firstVisible && secondVisible) {
            second.setGravity(GravityCompat.END);
            applyMargins(first, false, !inverted, true);
            applyMargins(second, true, inverted, true);
        } else if (firstVisible) {
            applyMargins(first, false, !inverted, false);
        } else if (secondVisible) {
            second.setGravity(GravityCompat.START);
            applyMargins(second, true, inverted, false);
        }

    }

    /**
     * isStart picks which margin is written: the left margin for the second view, the right margin
     * for the first. Only the first view's padding is changed.
     */
    private static void applyMargins(BadTextView view, boolean isStart, boolean negate, boolean bothVisible) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int margin;
        if (negate) {
            margin = -marginOffset;
        } else {
            margin = marginOffset;
        }

        if (!bothVisible) {
            margin = 0;
        }

        if (!isStart) {
            if (bothVisible) {
                // setPadding replaces all four sides, so any left, top or bottom padding from the
                // layout is dropped.
                view.setPadding(0, 0, paddingEnd, 0);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        }

        if (isStart) {
            layoutParams.leftMargin = margin;
        } else {
            layoutParams.rightMargin = margin;
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * With title and amount both visible, the title gets rightMargin -marginOffset and end padding
     * paddingEnd. The amount gets leftMargin +marginOffset and END gravity.
     */
    protected void alignTitle() {
        alignPair(titleView, amountView, false);
    }

    /**
     * Inverted: with both subtitles visible, the important subtitle gets rightMargin +marginOffset
     * and the subtitle gets leftMargin -marginOffset.
     */
    protected void alignSubtitle() {
        alignPair(importantSubtitleView, subtitleView, true);
    }

    public void setText(CharSequence text) {
        bodyView.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        bodyView.setText(text);
    }

    public void setTitle(CharSequence title) {
        titleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        this.alignTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setVisibility(!TextUtils.isEmpty(subtitle) ? View.VISIBLE : View.GONE);
        subtitleView.setText(subtitle);
        this.alignSubtitle();
    }

    /**
     * A null amount hides the view without clearing its previous value. The title line is
     * re-aligned in either case.
     */
    public void setAmount(Money amount) {
        BadTextView view = amountView;
        byte visibility;
        if (amount != null) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        view.setVisibility(visibility);
        if (amount != null) {
            amountView.setAmount(amount, null);
        }

        this.alignTitle();
    }

    public void setAmount(SignedNumber amount) {
        BadTextView view = amountView;
        byte visibility;
        if (amount != null) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        view.setVisibility(visibility);
        if (amount != null) {
            amountView.setAmount(amount, null);
        }

        this.alignTitle();
    }

    /**
     * Unlike the other overloads, an empty string also hides the view. onTextSet is called even
     * for null or empty text.
     */
    public void setAmount(CharSequence amount) {
        amountView.setVisibility(!TextUtils.isEmpty(amount) ? View.VISIBLE : View.GONE);
        amountView.setText(amount);
        amountView.onTextSet(amount);
        this.alignTitle();
    }

    /**
     * Subclasses can override this to supply another layout. It must contain every id looked up in
     * the constructor, because the setters use those views without null checks.
     */
    protected int getLayoutResId() {
        return R.layout.spid_item_generic_rich;
    }
}
