/*
 * Template for full-screen message screens with a title, a description, an icon and up to two
 * buttons. Subclasses override the get hooks, and onCreate fills each view from its hook. A view
 * is hidden with GONE when its hook returns null or empty text, or 0 for the icon. Clicks on the
 * two buttons go through onClick to onMainAction and onSecondaryAction, which do nothing by
 * default. The action bar is hidden, so only the layout is shown.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cm_prod.bad.R;

public abstract class InformationActivity extends BaseActivity2 implements View.OnClickListener {
    protected CharSequence getInfoTitle() {
        return null;
    }

    protected CharSequence getDescriptionText() {
        return null;
    }

    protected CharSequence getMainButtonText() {
        return null;
    }

    protected CharSequence getSecondaryButtonText() {
        return null;
    }

    /**
     * Zero means no icon, and onCreate then hides the image view.
     */
    protected int getIconResId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.information_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView title = (TextView) findViewById(androidx.loader.R.id.title);
        TextView message = (TextView) findViewById(R.id.description);
        ImageView icon = (ImageView) findViewById(androidx.loader.R.id.icon);
        Button mainAction = (Button) findViewById(R.id.main_action);
        Button secondaryAction = (Button) findViewById(R.id.secondary_action);
        if (!TextUtils.isEmpty(getInfoTitle())) {
            title.setText(getInfoTitle());
        } else {
            // A hidden element takes no space in the layout.
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getDescriptionText())) {
            message.setText(getDescriptionText());
        } else {
            message.setVisibility(View.GONE);
        }
        if (getIconResId() != 0) {
            icon.setImageResource(getIconResId());
            // A shown icon is tinted light grey, whatever the drawable's own colour.
            icon.setColorFilter(ContextCompat.getColor(this, R.color.light_grey));
        } else {
            icon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getMainButtonText())) {
            mainAction.setText(getMainButtonText());
            // The click listener is set only on a button that is shown.
            mainAction.setOnClickListener(this);
        } else {
            mainAction.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getSecondaryButtonText())) {
            secondaryAction.setText(getSecondaryButtonText());
            secondaryAction.setOnClickListener(this);
            // The early return means the secondary button is hidden only when its text is empty.
            return;
        }
        secondaryAction.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so a subclass can reuse this listener only for these two
        // buttons.
        if (v.getId() == R.id.main_action) {
            onMainAction();
        } else if (v.getId() == R.id.secondary_action) {
            onSecondaryAction();
        }
    }

    protected void onMainAction() {
    }

    protected void onSecondaryAction() {
    }
}
