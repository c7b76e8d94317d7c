/*
 * Builds the view for one attachment of a file: a label, underlined when a feature flag is on, and
 * an icon that another flag can hide. Its two child views are reached through view delegates,
 * keyed by the property descriptors in the static array. They are filled only in onCreateView,
 * after the base class has inflated the layout.
 */
package app.ui;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class AnnexItemView extends ListItem3 {
    /**
     * Index 0 describes the title and index 1 the icon; the two accessors below pass these entries
     * to their delegates, so the order must stay in step.
     */
    private static KProperty[] properties = {Reflection.property1((PropertyReference1) new PropertyReference1Impl(AnnexItemView.class, "title", "getTitle()Landroid/widget/TextView;", 0)), Reflection.property1((PropertyReference1) new PropertyReference1Impl(AnnexItemView.class, "icon", "getIcon()Landroid/widget/ImageView;", 0))};
    private final FileAnnex annex;
    private final ViewProperty titleDelegate;
    private final ViewProperty iconDelegate;

    public AnnexItemView(FileAnnex fileAnnex) {
        super(R.layout.re_element_annex);
        Intrinsics.checkNotNullParameter(fileAnnex, "");
        this.annex = fileAnnex;
        this.titleDelegate = viewOf(R.id.attachment_title);
        this.iconDelegate = viewOf(R.id.icon_attachment);
    }

    private final TextView titleView() {
        return (TextView) titleDelegate.getValue(this, properties[0]);
    }

    private final ImageView iconView() {
        return (ImageView) iconDelegate.getValue(this, properties[1]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "");
        // The delegates can find children only once this call has inflated the layout, so every
        // lookup comes after it.
        View view = super.onCreateView(inflater, parent);
        TextView title = titleView();
        // If the delegate yields no view, this step is skipped instead of failing.
        if (title != null) {
            // With the HTML flag on, the label is wrapped in an underline tag and parsed, so any
            // markup inside the label text is parsed as well.
            ShapeData.setTextOrHide(title, FeatureFlags.isHtmlLabelEnabled() ? Html.fromHtml("<u>" + annex.getLabel() + "</u>", 0) : annex.getLabel());
        }
        if (!FeatureFlags.isAnnexIconEnabled()) {
            ImageView icon = iconView();
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
