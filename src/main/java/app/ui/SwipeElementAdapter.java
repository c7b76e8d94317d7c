/*
 * RecyclerView adapter that shows one swipe container per SpidItem in the given list. Every holder
 * inflates the same container layout and gets the fragment and the fixed item type from the
 * constructor, whatever viewType RecyclerView passes. Binding hands the item at each position to
 * its holder.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cm_prod.bad.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class SwipeElementAdapter extends RecyclerView.Adapter {
    private final List<SpidItem> items;
    private final Fragment fragment;
    private final int itemType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder was created by onCreateViewHolder in this adapter.
        this.bindViewHolder((SwiperItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder)this.createSectionHolder(parent, viewType);
    }

    public SwiperItemViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "");
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spid_swip_element_container, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "");
        return new SwiperItemViewHolder(view, this.fragment, this.itemType);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so a change to it must be followed by the matching notify
        // call before RecyclerView shows it.
        return this.items.size();
    }

    public void bindViewHolder(SwiperItemViewHolder sv, int position) {
        Intrinsics.checkNotNullParameter(sv, "");
        sv.bind(this.items.get(position));
    }

    public SwipeElementAdapter(List<SpidItem> items, Fragment fragment, int itemType) {
        super();
        Intrinsics.checkNotNullParameter(items, "");
        Intrinsics.checkNotNullParameter(fragment, "");
        this.items = items;
        this.fragment = fragment;
        this.itemType = itemType;
    }
}
