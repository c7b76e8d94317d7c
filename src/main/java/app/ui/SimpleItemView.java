/*
 * General row view that binds a payload into a title, a body, an optional tinted icon, a status
 * image and a chevron2 image found in its layout. bindData fills title and body from a
 * TitledTextModel and adds the icon for an IconTextModel. Any other payload falls back to its
 * toString as the title. Each setter hides its view for empty or null input.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm_prod.bad.R;
import com.e_i.bad.views.BadTextView;

import com.squareup.picasso.Picasso;

public class SimpleItemView extends BaseItemView {
    public TextView title;
    public BadTextView body;
    public ImageView icon;
    public ImageView chevron2;
    private ImageView status;
    private boolean iconLoaded = false;

    public SimpleItemView(Context context) {
        super(context);
        // The layout from getLayoutResId must contain every id looked up below, because the
        // setters use those views without null checks.
        setContentView(this.getLayoutResId());
        title = (TextView)findViewById(androidx.loader.R.id.title);
        body = (BadTextView)findViewById(androidx.loader.R.id.text);
        icon = findViewById(androidx.loader.R.id.icon);
        status = findViewById(R.id.status);
        // This is the same technical_chevron id that BaseItemView.setContentView stores in
        // chevron. Both fields hold one view, and both BaseItemView.bind and setChevronIcon change
        // its visibility.
        chevron2 = findViewById(R.id.technical_chevron);
    }

    @Override
    public void bindData(Object dataItem, PagingItem pagingItem) {
        // A TitledTextModel that is not an IconTextModel never reaches setIconTinted. The icon
        // therefore keeps whatever an earlier bind of this view set.
        if (dataItem instanceof TitledTextModel) {
            TitledTextModel titledText = (TitledTextModel) dataItem;
            setTitleText(titledText.getTitle());
            setBodyText(titledText.getText());
            if (dataItem instanceof IconTextModel) {
                IconTextModel iconText = (IconTextModel) dataItem;
                setIconTinted(Integer.valueOf(iconText.getIconRes()), iconText.getTintColor());
            }
        } else {
            // A null dataItem fails both instanceof checks and throws here on toString.
            setTitleText(dataItem.toString());
        }
    }

    protected void setBodyText(CharSequence text) {
        body.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        body.setText(text);
    }

    protected void setTitleText(CharSequence text) {
        title.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        title.setText(text);
    }

    protected void setIcon(Integer iconResId) {
        getContext().getResources();
        // -16777216 is the ARGB int for opaque black, so this icon is tinted black.
        setIconTinted(iconResId, -16777216);
    }

    protected void setIconTinted(Integer iconResId, int iconColor) {
        icon.setVisibility(iconResId != null ? VISIBLE : GONE);
        if (iconResId != null) {
            icon.setImageResource(iconResId.intValue());
            icon.setColorFilter(iconColor);
        }
    }

    protected void setStatusIcon(Boolean condition) {
        // iconLoaded makes the Picasso load and tint happen at most once per view. Later true
        // values only change visibility, while null or false hides the status image.
        if (condition != null && condition && !this.iconLoaded) {
            this.iconLoaded = true;
            Picasso.get()
            .load(R.drawable.simple_item_view_aux)
            .into(this.status);
            getResources();
            this.status.setColorFilter(-11751600);
        }

        int visibility = View.GONE;
        if(condition != null){
            if(condition){
                visibility = View.VISIBLE;
            }
        }

        status.setVisibility(visibility);
    }

    /**
     * With urlOrRes true the image goes through the Picasso loader, otherwise it is set directly as a
     * resource. Null hides the chevron.
     */
    protected void setChevronIcon(Integer iconResId, boolean urlOrRes) {
        chevron2.setVisibility(iconResId != null ? VISIBLE : GONE);
        if (iconResId != null) {
            if (urlOrRes) {
                Picasso.get()
                        .load(iconResId.intValue())
                        .into(chevron2);
            } else {
                chevron2.setImageResource(iconResId);
            }
        }
    }

    protected int getLayoutResId() {
        return R.layout.molecule_generic_simple;
    }
}
