/*
 * Shows one document entry with a title, a subtitle and a list of attachment rows, choosing among
 * four layouts by a type code. bind stores the BindContext, and bindData rebuilds the attachment
 * container from the FileItem payload, creating one AnnexItemView per attachment. Each row's click
 * goes through onAnnexClicked to the stored context. The click reports the attachment as its
 * payload, together with a new PagingItem of type -5508 that carries the current item's payload
 * and selected state.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm_prod.bad.R;

import java.util.ArrayList;

public final class AnnexListView extends BaseItemView {
    private final ViewGroup annexContainer;

    private BindContext listener8;
    private final TextView subtitleView;
    private final TextView titleView;

    public AnnexListView(Context context, int type) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "");

        // The type code only selects a layout: -5506 gives the bottom layout, -5505 the top one,
        // -5504 the plain document layout, and any other value the between layout. The parameter
        // is reused to hold the chosen layout id.
        type = switch (type) {

            case -5506 ->
                    R.layout.re_molecule_document_bottom;

            case -5505 ->
                    R.layout.re_molecule_document_top;

            case -5504 ->
                    R.layout.re_molecule_document;

            default ->
                    R.layout.re_molecule_document_between;
        };

        setContentView(type);

        View findViewById = findViewById(androidx.loader.R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        titleView = (TextView) findViewById;

        findViewById = findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        subtitleView = (TextView) findViewById;

        findViewById = findViewById(R.id.attachment_root);
        Intrinsics.checkNotNullExpressionValue(findViewById, "");
        annexContainer = (ViewGroup) findViewById;
    }

    /**
     * Does nothing until bind has stored a context. The reported item is a fresh PagingItem of
     * type -5508 holding the current item's payload and selected state, or null and false when no
     * item is current.
     */
    private static final void onAnnexClicked(AnnexListView annexListView, FileAnnex fileAnnex, View view) {
        Intrinsics.checkNotNullParameter(annexListView, "");
        BindContext ld = annexListView.listener8;
        if (ld != null) {
            ItemViewHolder currentHolder = annexListView.getCurrentHolder();
            PagingItem currentItem = annexListView.getCurrentItem();
            Object payload = currentItem != null ? currentItem.getPayload() : null;
            PagingItem currentItem2 = annexListView.getCurrentItem();
            ld.onItemClick(fileAnnex, currentHolder, new PagingItem(-5508, payload, currentItem2 != null ? currentItem2.isSelected() : false));
        }
    }

    @Override
    public void bind(PagingItem pagingItem, PagingItem previousItem, PagingItem nextItem, ItemViewHolder itemViewHolder, BindContext bindContext) {
        Intrinsics.checkNotNullParameter(pagingItem, "");
        Intrinsics.checkNotNullParameter(bindContext, "");
        super.bind(pagingItem, previousItem, nextItem, itemViewHolder, bindContext);
        // Stored for onAnnexClicked; a row clicked while this is still null does nothing.
        listener8 = bindContext;
    }

    /**
     * payload must be a non-null FileItem; otherwise the check or the cast throws.
     */
    @Override
    public void bindData(Object payload, PagingItem pagingItem) {
        Intrinsics.checkNotNullParameter(pagingItem, "");

        Intrinsics.checkNotNull(payload);
        FileItem fileItem = (FileItem) payload;
        // Clearing first stops rows from an earlier binding from piling up; an empty attachment
        // list leaves the container empty.
        annexContainer.removeAllViews();
        ShapeData.setTextOrHide(titleView, FeatureFlags.isHtmlLabelEnabled() ? Html.fromHtml("<u>" + fileItem.getFileLabel() + "</u>", 0) : fileItem.getFileLabel());
        ShapeData.setTextOrHide(subtitleView, fileItem.getLabelCompl());
        ArrayList<FileAnnex> annexList = fileItem.getAnnexList();
        Intrinsics.checkNotNullExpressionValue(annexList, "");
        for (FileAnnex fileAnnex : annexList) {
            Intrinsics.checkNotNullExpressionValue(fileAnnex, "");
            AnnexItemView annexItemView = new AnnexItemView(fileAnnex);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            Intrinsics.checkNotNullExpressionValue(inflater, "");
            // Each row is built with a fresh inflater and the view under R.id.root as its parent
            // argument, and is then added to the attachment container.
            View annexView = annexItemView.createView(inflater, (ViewGroup) findViewById(R.id.root));

            annexContainer.addView(annexView);

            // The lambda captures this loop's attachment, so each row reports its own FileAnnex.
            annexView.setOnClickListener(view -> {
                onAnnexClicked(this, fileAnnex, view);
            });
        }
    }
}
