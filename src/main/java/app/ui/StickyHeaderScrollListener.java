/*
 * Keeps the header of the section at the top of a vertical RecyclerView pinned in an overlay.
 * attachTo registers this listener and, if the list has a parent, moves the list into a new
 * FrameLayout with the overlay container above it. Each scroll, once item animations finish, runs
 * updateSection: it finds the header for the first visible item, creates and binds its own
 * non-recyclable view holder into the overlay, and shifts the overlay up as the next section's row
 * reaches it. stickyHolder, currentSection and stickyContainer carry that state between calls, and
 * clearSection hides the overlay and resets them.
 */
package app.ui;

import kotlin.ranges.RangesKt;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A scroll listener that keeps the current "section position" (ie. header) pinned to the top.
 * On attach it wraps the recyclerview inside a new container, and it overlaps the sticky header view on top of it.
 */
public final class StickyHeaderScrollListener extends RecyclerView.OnScrollListener {

    private final PagingAdapter adapter;
    private final int headerBackgroundColor;
    private ViewGroup stickyContainer; // the container for our sticky header
    private RecyclerView recyclerView;
    private ItemViewHolder stickyHolder; // the current sticky header view holder
    private int currentSection; // the current section index

    public StickyHeaderScrollListener(PagingAdapter adapter, int headerBackgroundColor) {
        this.adapter = adapter;
        this.headerBackgroundColor = headerBackgroundColor;
        // NO_POSITION means no header is pinned yet, so the first section found always binds.
        currentSection = RecyclerView.NO_POSITION;

        // The layout check runs only when the adapter already has a list with a layout manager.
        RecyclerView recyclerView = adapter.getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && !(layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL)) {
                throw new IllegalArgumentException("Currently, sticky sections are only supported on " +
                    "vertical linearlayout manager.");
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // isRunning with a listener calls it once running item animations end, or at once if none
        // run, so positions are read only after items settle.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.isRunning(() -> updateSection());
        } else {
            updateSection();
        }
    }

    public final void attachTo(RecyclerView recyclerView) {
        // Unhooks from any previous list and releases the pinned holder before switching lists.
        RecyclerView currentRecyclerView = this.recyclerView;
        if (currentRecyclerView != null) {
            currentRecyclerView.removeOnScrollListener(this);
        }
        clearSection();
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(this);
        }

        // Without a parent the list is not wrapped and no overlay exists, so swapSection never
        // binds a header.
        ViewGroup parentGroup = ShapeData.getParentGroup(this.recyclerView);
        if (parentGroup != null) {
            wrapInContainer(parentGroup);
        }
    }

    public final void detach() {
        RecyclerView currentRecyclerView = this.recyclerView;
        if (currentRecyclerView != null) {
            currentRecyclerView.removeOnScrollListener(this);
        }
        this.recyclerView = null;
        ViewUtils.logger.debug("StickySectionLayout detached");
    }

    /**
     * Both containers copy the list's layout width; the overlay uses -2 (wrap content) as height,
     * the outer container the list's height. this.recyclerView must be set here, as its index and
     * params are read.
     */
    private final void wrapInContainer(ViewGroup parent) {
        // create a new header container
        Context parentGroupContext = parent.getContext();
        int stickyContainerWidth = 0;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (layoutParams != null) {
                stickyContainerWidth = layoutParams.width;
            }
        }
        ViewGroup stickyHeaderContainer = (ViewGroup) createContainer(parentGroupContext, stickyContainerWidth, -2);
        this.stickyContainer = stickyHeaderContainer;

        Context parentContext = parent.getContext();
        int containerWidth = 0;
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            ViewGroup.LayoutParams layoutParams = recyclerView2.getLayoutParams();
            if (layoutParams != null) {
                containerWidth = layoutParams.width;
            }
        }
        int containerHeight = 0;
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 != null) {
            ViewGroup.LayoutParams layoutParams = recyclerView3.getLayoutParams();
            if (layoutParams != null) {
                containerHeight = layoutParams.height;
            }
        }
        FrameLayout container = createContainer(parentContext, containerWidth, containerHeight);
        // The container takes the list's slot and layout params so it keeps the list's position.
        int listIndex = parent.indexOfChild(this.recyclerView);
        ViewGroup.LayoutParams listParams = this.recyclerView.getLayoutParams();

        // remove the recyclerView from its old parent, and add it back inside another container
        removeFromParent(this.recyclerView);
        // The outer container takes the list's index and layout params in the parent, so the
        // layout is unchanged.
        parent.addView(container, listIndex, listParams != null ? listParams : container.getLayoutParams());
        container.addView(this.recyclerView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the list, so the FrameLayout draws the header overlay on top of it.
        container.addView(stickyHeaderContainer);

        updateSection();
    }

    private final void updateSection() {
        if (adapter.getItemCount() == 0) {
            clearSection();
            return;
        }

        // -1 is NO_POSITION, so the search starts from the first visible item.
        int topSectionPosition = findSectionPosition(-1);
        if (isSectionPosition(topSectionPosition)) {
            swapSection(topSectionPosition);
        } else {
            clearSection();
        }

    }

    private final boolean isSectionPosition(int position) {
        return position >= 0 && adapter.isStickyAt(position);
    }

    /**
     * This swaps the current section with the provided new section
     * - if they are the same section, only the header translation is updated
     * - otherwise it rebinds the viewholder to the new section and attaches it
     * @param newSectionPosition the position to switch to
     */
    private final void swapSection(int newSectionPosition) {
        // A new holder is made only when the section changes and the overlay exists; alpha is
        // restored because clearSection sets it to 0.
        if (currentSection != newSectionPosition && stickyContainer != null) {
            ViewGroup c = stickyContainer;
            if (c != null) {
                c.setAlpha(1f);
            }

            currentSection = newSectionPosition;
            ItemViewHolder newSection = createSection(currentSection);

            ViewUtils.logger.debug("swapSection newSectionPosition=" + currentSection);
            // bind + attach the new section
            bindSection(newSection);
        }

        translateHeader();
    }

    /**
     * This traverses the childviews of the recyclerview and determines
     * how far the sticky header has to be translated
     */
    private final void translateHeader() {
        // getChildAt returns null past the last child, which ends the loop. Since the offset is
        // capped at 0, the first child from another section with a positive top within the
        // header's height decides it; otherwise the overlay stays at 0.
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView != null ? recyclerView.getChildCount() : 0;

        int nextTop = 0;
        for (int i = 0; i <= childCount; i++) {
            View child = null;
            RecyclerView recyclerView2 = this.recyclerView;
            if (recyclerView2 != null) {
                child = recyclerView2.getChildAt(i);
            }
            if (child == null)
                break;

            Integer adapterPosition = null;
            RecyclerView recyclerView3 = this.recyclerView;
            if (recyclerView3 != null) {
                adapterPosition = recyclerView3.getChildAdapterPosition(child);
            }

            int sectionPosition = findSectionPosition(adapterPosition);
            // A visible child of another section determines the header's offset.
            if (currentSection != sectionPosition && child.getTop() > 0) {
                // Offset is the child's top minus the header height, capped at 0; e.g. top 100
                // and header 48 give a translationY of 0, top 30 gives -18.
                nextTop = RangesKt.coerceAtMost(child.getTop() - ((stickyContainer != null) ? stickyContainer.getMeasuredHeight() : 0), 0);
                if (nextTop < 0) {
                    break;
                }
            }
        }

        ViewGroup c = stickyContainer;
        if (c != null) {
            c.setTranslationY((float) nextTop);
        }
    }

    /**
     * The previous holder is released first. The pinned holder is marked non-recyclable so the
     * list never reuses it while shown, and one without click listeners is made non-clickable.
     */
    private final void bindSection(ItemViewHolder holder) {
        ItemViewHolder currentSectionViewHolder = stickyHolder;
        if (currentSectionViewHolder != null) {
            recycleSection(currentSectionViewHolder);
        }
        stickyHolder = holder;

        if (holder != null) {
            holder.getItem().setBackgroundColor(headerBackgroundColor);
            holder.setIsRecyclable(false);

            attachHeaderView(holder);

            if (!holder.getItem().hasOnClickListeners()) {
                holder.getItem().setClickable(false);
            }
        }
    }

    private final void attachHeaderView(ItemViewHolder holder) {
        View holderItem = holder.getItem();
        // Removing the view from any parent first avoids the IllegalStateException addView throws
        // for a child that already has one.
        removeFromParent(holderItem);

        addViewSafely(stickyContainer, holder.getItem());

        // Without click listeners the overlay consumes touches, so they do not fall through to the
        // rows below it.
        if (!holder.getItem().hasOnClickListeners()) {
            ViewGroup c2 = stickyContainer;
            if (c2 != null) {
                c2.setOnTouchListener(StickyHeaderScrollListener::consumeTouch);
            }
        }
    }

    private final void recycleSection(ItemViewHolder sectionViewHolder) {
        removeFromParent(sectionViewHolder.getItem());
        sectionViewHolder.setIsRecyclable(true);
    }

    /**
     * Does nothing when no header is pinned; otherwise hides the overlay with alpha 0 rather than
     * removing it.
     */
    private final void clearSection() {
        ItemViewHolder sectionHolder = stickyHolder;
        if (sectionHolder != null) {
            ViewUtils.logger.debug("clearSection");
            recycleSection(sectionHolder);
            ViewGroup c = stickyContainer;
            if (c != null) {
                c.setAlpha(0f);
            }

            stickyHolder = null;
            currentSection = RecyclerView.NO_POSITION;
        }
    }

    private final int findSectionPosition(Integer fromPosition) {
        // With null or NO_POSITION the search starts at the first visible item; at position 0 it
        // returns none while item 0's top is not above the list, so a header is not pinned over
        // its own row.
        int pos = (fromPosition != null) ? fromPosition : RecyclerView.NO_POSITION;
        if (pos == RecyclerView.NO_POSITION) {
            LinearLayoutManager layoutManager = getLinearLayoutManager();
            pos = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;

            if (pos == 0 && !isHeaderOffscreen(0)) {
                return RecyclerView.NO_POSITION;  // The first item is still fully on screen.
            }
        }

        PagingItem stickyHeader = adapter.findStickyHeaderAt(pos);
        if (stickyHeader == null) {
            return RecyclerView.NO_POSITION;
        }
        ArrayList<PagingItem> items = adapter.getItems();
        // The index comes from indexOf, so the first item equal to the header is used.
        return items != null ? items.indexOf(stickyHeader) : RecyclerView.NO_POSITION;
    }

    /**
     * A row that is not laid out counts as on screen, since y stays 0.
     */
    private final boolean isHeaderOffscreen(int position) {
        RecyclerView rcv = this.recyclerView;
        float y = 0.0F;
        if (rcv != null) {
            RecyclerView.ViewHolder findViewHolderForAdapterPosition = rcv.findViewHolderForAdapterPosition(position);
            View view = findViewHolderForAdapterPosition != null ? findViewHolderForAdapterPosition.itemView : null;
            y = view != null ? view.getY() : 0.0F;
        }

        return y < 0.0F;
    }

    /**
     * The holder is made and bound through the adapter, then measured at exactly the list's width
     * with unrestricted height, so getMeasuredHeight gives the header's natural height for
     * translateHeader; without a list the result is null.
     */
    private final ItemViewHolder createSection(int forPosition) {
        RecyclerView parentRecyclerView = this.recyclerView;
        ItemViewHolder vHolder = null;
        if (parentRecyclerView != null) {
            vHolder = (ItemViewHolder) adapter.createViewHolder((ViewGroup) parentRecyclerView, adapter.getItemViewType(forPosition));
            // Bind the section's data.
            adapter.bindViewHolder(vHolder, forPosition);
            // Measure the header against the list's width.
            View view = vHolder.getItem();
            view.measure(
                View.MeasureSpec.makeMeasureSpec(parentRecyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parentRecyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED)
            );
        }

        return vHolder;
    }

    private final LinearLayoutManager getLinearLayoutManager() {
        RecyclerView recyclerView = adapter.getRecyclerView();
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;

        if (layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        }

        return null;
    }

    private final FrameLayout createContainer(Context context, int width, int height) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return container;
    }

    /**
     * A child that still has a parent is only logged, and the overlay is left without it.
     */
    private final void addViewSafely(ViewGroup parent, View child) {
        if (parent != null) {
            try {
                parent.addView(child);
            } catch (IllegalStateException e) {
                ViewUtils.logger.error("The specified child already has a parent! (but parent was removed!)");
            }
        }
    }

    private final void removeFromParent(View child) {
        ViewGroup parentGroup = ShapeData.getParentGroup(child);
        if (parentGroup != null) {
            parentGroup.removeView(child);
        }
    }

    /**
     * Always reports the touch as handled.
     */
    private static final boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

}
