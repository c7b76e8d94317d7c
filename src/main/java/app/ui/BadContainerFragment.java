/*
 * Fragment that inflates a container layout and places the ListItem3 content it was built with
 * inside it, falling back to a blank view when nothing can be inflated.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cm_prod.bad.R;

public final class BadContainerFragment extends BaseFragment {

    /**
     * Supplied at construction and checked there, so it is never null.
     */
    private final ListItem3 pageContent;

    public BadContainerFragment(ListItem3 pageContent) {
        super();
        Intrinsics.checkNotNullParameter(pageContent, "");
        this.pageContent = pageContent;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // A null inflater leaves view null, which leads to the blank fallback below.
        if (inflater != null) {
            view = inflater.inflate(R.layout.bad_container, container, false);
        }

        if (view != null) {

            FrameLayout layout = (FrameLayout) view.findViewById(R.id.bad_container);
            if (layout != null) {
                // The content goes in at index 0 of the frame layout; when the frame id is absent,
                // the inflated layout is returned without it.
                ShapeData.addInflatedView((ViewGroup) layout, this.pageContent, 0);
            }
        }
        // Never returns null: a plain View on the fragment's context is returned when nothing was
        // inflated.
        return view == null ? new View(getContext()) : view;
    }
}
