package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cm_prod.bad.R;

public class TechnicalDetailsView extends ActionContainer {

    public TechnicalDetailsView(Context context, Fragment fragment, int resource) {
        super(context, fragment, resource);
    }

    @Override
    public void bindMappedItems(SpidItem viewData) {
        // super.bindMappedItems runs first, so the visibility pass below sees the bound values.
        super.bindMappedItems(viewData);

        for (final TextView textView : getTextViews().values()) {
            // Empty texts are hidden, non-empty ones are made visible again.
            if (0 == textView.getText().length()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }

        /* show only the image views that have an image url */
        for (final ImageView imageView : getImageViews().values()) {
            if (null != imageView.getTag(R.id.spid_technical_image_url)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
