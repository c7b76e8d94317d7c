/*
 * Binds a flat list of ListItem rows of many view types to an AbsListView, pins a copy of the
 * current section row as a header through the host bridge, and asks a paging callback for more
 * rows near the end of the list. The row list is shared state guarded by lock; setItems and
 * notifyDataSetChanged first pass it through attachPagingCell, which can drop and re-append a
 * loading row. getView creates rows through the host, wraps selectable or header rows in
 * DisclosureCell, hooks check boxes and seek bars back to this adapter, reapplies data to rows
 * marked updated and sets expand or collapse heights. onScroll drives updatePinnedSection, which
 * finds the section above the first visible row and works out how far the next section pushes the
 * pinned header up.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a hybrid listadapter that binds cells of any types.
 */
@Deprecated
@SuppressWarnings({ "rawtypes", "unchecked"})
public final class SectionedListAdapter extends BaseAdapter implements ListAdapter, AbsListView.OnScrollListener, Filterable, TextWatcher,
    CompoundButton.OnCheckedChangeListener, ProgressListener, Runnable {

    private final ActivityBridge host;
    // onScroll calls loadMore once fewer than this many rows remain below the last visible one.
    private int prefetchThreshold = 3;
    // Set by onScroll before updatePinnedSection runs, so visible child i of the list maps to item
    // firstVisiblePosition + i.
    private int firstVisiblePosition = 0;
    private ArrayList<ListItem> items = new ArrayList<>();
    // Index of the section row shown as the pinned header, or -1 for none; setting it to -1 makes
    // the next scroll rebind the header even if the same section is found.
    private int currentSectionPosition = -1;
    private ListItem currentSectionItem = null;
    // The row handed to host.bindView as the pinned header; it is built with getView and reused
    // while the host's view has the same class.
    private ControlRow sectionView;
    // Per view type, the thumb drawable (normalDrawables) and the off drawable (selectorDrawables)
    // of the most recently created row of that type.
    private final HashMap<ViewType, Drawable> normalDrawables = new HashMap<>();
    private final HashMap<ViewType, Drawable> selectorDrawables = new HashMap<>();
    // Taken from host.getIcon() and used as the DisclosureCell background when a row supplies no
    // on drawable.
    private Drawable defaultBackground = null;
    private AbsListView.OnScrollListener scrollListener = null;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private ProgressListener progressListener;
    private boolean hasPendingUpdate = false;
    private String lastTitle = null;
    private Filter itemFilter;
    // Guards items in setItems, attachPagingCell, getItems and getView; the lock is reentrant, so
    // setItems can call attachPagingCell while holding it.
    public Object lock = new Object();
    private boolean pendingScroll = false;
    // When null, attachPagingCell leaves the list unchanged and onScroll never calls loadMore.
    private Paging.ItemListener pagingCallback;
    private AnimatedListItem expandedItem;

    // The given rows are copied into the adapter's own list, so a null argument gives an empty
    // adapter; host must not be null because getIcon is called here.
    public SectionedListAdapter(ArrayList<? extends ListItem> items, ActivityBridge host) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.host = host;
        this.defaultBackground = host.getIcon();
    }

    public int getPrefetchThreshold() {
        return this.prefetchThreshold;
    }

    public boolean isPagingEnabled() {
        return false;
    }

    public CompoundButton.OnCheckedChangeListener getCheckedListener() {
        return this.checkedListener;
    }

    public ProgressListener getProgressListener() {
        return this.progressListener;
    }

    // The given list itself becomes the adapter's list and is changed in place by
    // attachPagingCell, so the caller shares it from here on.
    public void setItems(ArrayList<ListItem> items) {
        synchronized (this.lock) {
            attachPagingCell(items);

            this.items = items;

            // Update the sticky header
            this.currentSectionPosition = -1;
            // currentSectionPosition is reset just above, so the pin set up here is rebuilt from
            // the new rows.
            scheduleSectionPin();
            notifyDataSetChanged();
        }
    }

    // The loop keeps the last paging-type row it meets, so only that one is removed; for example,
    // with the callback wanting a cell, [A, B, LOADING] becomes [A, B] and then [A, B, new
    // LOADING]. needsLoadingCell is evaluated twice, once for the log line and once for the
    // decision.
    private void attachPagingCell(ArrayList<ListItem> items) {
        synchronized (lock) {
            if (this.pagingCallback != null) {
                ListItem toRemove = null;
                for (ListItem item : items) {
                    if (item.getViewType().isPagingViewType()) {
                        toRemove = item;
                    }
                }

                if (toRemove != null) {
                    ViewUtils.logger.verbose("Removing previous paging item");
                    items.remove(toRemove);
                }

                ViewUtils.logger.debug(this.pagingCallback.needsLoadingCell(items) + " " + this.pagingCallback);
                if (this.pagingCallback.needsLoadingCell(items)) {
                    ViewUtils.logger.verbose("Adding loading cell.");
                    items.add(new ListItem(ViewType.VIEW_TYPE_LOADING, null, false));
                }
            }
        }
    }

    // Returns the live list, not a copy; the lock covers only the read of the field.
    public ArrayList<ListItem> getItems() {
        synchronized (this.lock) {
            return this.items;
        }
    }

    @Override
    public int getCount() {
        return this.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions such as -1 or size give null rather than an exception.
        return position < this.getItems().size() && position >= 0 ? this.getItems().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All ids are 0, which hasStableIds reports as not stable.
        return 0L;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItem, an out-of-range position throws here.
        ViewType type = this.getItems().get(position).getViewType();
        return type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ViewType constant, so every ordinal returned by getItemViewType lies
        // in 0 to count - 1 as AbsListView requires.
        return ViewType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this.lock) {
            ListItem listItem = (ListItem)this.getItem(position);
            View row = convertView;
            // A recycled view keeps the DisclosureCell wrapping chosen when it was created;
            // wrapping is decided only for new rows.
            if (convertView == null) {
                ControlRow controlRow = this.createItemView(position);
                row = controlRow;
                // Blocking descendant focus keeps controls inside the row, such as a check box,
                // from taking focus away from the row's own list clicks.
                if (row instanceof ViewGroup) {
                    ((ViewGroup)row).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }

                // Selectable non-section rows get a DisclosureCell with the row's on drawable,
                // falling back to defaultBackground; header rows do the same with the extra true
                // flag. With neither drawable the bare row is returned.
                if (listItem.getViewType() != ViewType.VIEW_TYPE_SECTION && listItem.isSelectable()) {
                    if (controlRow.getOnDrawable() != null) {
                        row = new DisclosureCell(this.host.getActivity(), controlRow, controlRow.getOnDrawable());
                    } else if (this.defaultBackground != null) {
                        row = new DisclosureCell(this.host.getActivity(), controlRow, this.defaultBackground);
                    }
                } else if (listItem.getViewType() != ViewType.VIEW_TYPE_SECTION && listItem.isHeader()) {
                    if (controlRow.getOnDrawable() != null) {
                        row = new DisclosureCell(this.host.getActivity(), controlRow, controlRow.getOnDrawable(), true);
                    } else if (this.defaultBackground != null) {
                        row = new DisclosureCell(this.host.getActivity(), controlRow, this.defaultBackground, true);
                    }
                }
            }

            // Both binders receive the outer row; when it is not a ControlRow they fall back to
            // finding the control by its id.
            this.bindCheckBox(row, listItem, position);
            this.bindSeekBar(row, listItem, position);
            ControlRow tmpHolder;
            // Data and animation work on the inner ControlRow, unwrapped from any DisclosureCell.
            if (row instanceof DisclosureCell) {
                tmpHolder = ((DisclosureCell)row).getRow();
            } else {
                tmpHolder = (ControlRow)row;
            }

            tmpHolder.setTag(listItem.getTag());
            // Data is reapplied when the row holds a different object (compared by reference) or
            // the item was marked updated; clearing the mark afterwards lets later binds of
            // unchanged data skip applyValue.
            if (tmpHolder.getValue() != listItem.getData() || listItem.isVisible()) {
                tmpHolder.setValue(listItem.getData());
                tmpHolder.applyValue(listItem.getData());
                listItem.setVisible(false);
            }

            if (listItem instanceof AnimatedListItem) {
                ControlRow animatorHolder = tmpHolder;
                // Clipping is turned off so content can draw past the row's bounds while its
                // height animates.
                animatorHolder.setClipChildren(false);
                animatorHolder.setClipToPadding(false);
                AnimatedListItem animatorItem = (AnimatedListItem)listItem;
                // Sticky items are left exactly as bound.
                if (!animatorItem.isSticky()) {
                    View expanding = tmpHolder.findViewById(R.id.expanding_layout);
                    // A layout without expanding_layout is only logged and the row is left
                    // unanimated.
                    if (expanding == null) {
                        ViewUtils.logger.error("You forgot to add an expanding_layout id in your EIExpandableListItem layout.");
                    } else if (this.isPagingEnabled() && animatorItem.isExpanded() && !animatorItem.equals(this.expandedItem)) {
                        animatorItem.setExpanded(false);
                        animatorItem.setPosition(row.getMeasuredHeight());
                        expanding.setVisibility(View.GONE);
                        Animator animator = animatorItem.createEnterAnimator(tmpHolder);
                        if (animator != null) {
                            animator.setDuration(0L);
                            animator.start();
                        }
                    } else if (animatorItem.isExpanded()) {
                        // setViewType stores the row's measured height as the expanded height, and
                        // the zero-length animator makes the row jump to it. A row created in this
                        // call has not been measured yet, so the height is 0 and the animator
                        // comes back null.
                        animatorItem.setViewType(row.getMeasuredHeight());
                        expanding.setVisibility(View.VISIBLE);
                        Animator animator = animatorItem.createExitAnimator(tmpHolder);
                        if (animator != null) {
                            animator.setDuration(0L);
                            animator.start();
                        }
                    } else {
                        // Collapsed rows store their measured height as the collapsed height, hide
                        // the expanding part and jump to that height.
                        animatorItem.setPosition(row.getMeasuredHeight());
                        expanding.setVisibility(View.GONE);
                        Animator animator = animatorItem.createEnterAnimator(tmpHolder);
                        if (animator != null) {
                            animator.setDuration(0L);
                            animator.start();
                        }
                    }
                }
            } else {
                // Non-animated rows keep their measured height in scale.
                listItem.setScale((float) row.getMeasuredHeight());
            }

            // One-shot animators: each entry must be an ObjectAnimator, is aimed at the returned
            // row and started, and the list is then replaced by an empty one so the next bind does
            // not replay them.
            if (listItem.getAnimators() != null && !listItem.getAnimators().isEmpty()) {
                Iterator iterator = listItem.getAnimators().iterator();

                while(iterator.hasNext()) {
                    ObjectAnimator animator = (ObjectAnimator)iterator.next();
                    animator.setTarget(row);
                    animator.start();
                }

                listItem.setAnimators(new ArrayList<>());
            }

            return row;
        }
    }

    // The host builds the row for the item's view type.
    private ControlRow createItemView(int position) {
        ListItem item = (ListItem)this.getItem(position);
        ControlRow view = this.host.createViewHolder(item.getViewType());
        this.normalDrawables.put(item.getViewType(), view.getThumbDrawable());
        this.selectorDrawables.put(item.getViewType(), view.getOffDrawable());
        return view;
    }

    @Override
    public boolean isEmpty() {
        return this.getItems().size() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled per row; only selectable rows are enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.getItems().get(position).isSelectable();
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs attachPagingCell again so the loading row reflects the current list before the list
        // is refreshed.
        attachPagingCell(this.getItems());
        if (this.host.getActivity() != null) {
            // The refresh goes through run() on the UI thread; without an activity it runs on the
            // calling thread.
            this.host.getActivity().runOnUiThread(this);
        } else {
            super.notifyDataSetChanged();
        }

        ArrayList<ListItem> finalList = this.getItems();
        if (finalList != null && !finalList.isEmpty()) {
            // Every row is marked updated so its next bind reapplies data even when the data
            // object is unchanged.
            this.markItemsUpdated(finalList);
        }
    }

    public void markItemUpdated(ListItem item) {
        item.setVisible(true);
    }

    public void markItemsUpdated(ArrayList<ListItem> items) {
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            ListItem item = (ListItem)iterator.next();
            this.markItemUpdated(item);
        }

    }

    private void bindCheckBox(View convertView, ListItem currentItem, int position) {
        CompoundButton checkBox = null;
        if (convertView instanceof ControlRow) {
            checkBox = ((ControlRow) convertView).getToggle();
        }

        if (checkBox == null) {
            checkBox = (CompoundButton) convertView.findViewById(R.id.main_CB);
        }

        if (checkBox != null) {
            // The listener is cleared before setChecked, so restoring the state of a recycled box
            // does not fire onCheckedChanged and write this item's state elsewhere; the tag holds
            // the position used to find the item later.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(currentItem.isEnabled());
            checkBox.setTag(position);
            checkBox.setOnCheckedChangeListener(this);
        }

    }

    // The box's tag position selects the item that receives the new state before it is passed on
    // to any outside listener.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((ListItem)this.getItem((Integer)buttonView.getTag())).setEnabled(isChecked);
        if (this.getCheckedListener() != null) {
            this.getCheckedListener().onCheckedChanged(buttonView, isChecked);
        }

    }

    private void bindSeekBar(View convertView, ListItem item, int position) {
        SeekBar sBar = null;
        if (convertView instanceof ControlRow) {
            sBar = ((ControlRow) convertView).getSeekBar();
        }

        if (sBar == null) {
            sBar = (SeekBar) convertView.findViewById(R.id.main_SB);
        }

        // Only rows with a non-zero step get a seek bar binding. The bar runs from 0 to span minus
        // padding with progress equal to offset; for example, setRange(10, 50, 5, 30) gives max 40
        // and progress 20.
        if (sBar != null && item.getSpacing() != 0) {
            sBar.setTag(position);
            sBar.setOnSeekBarChangeListener(this);
            sBar.setMax(item.getSpan() - item.getPadding());
            sBar.setProgress(item.getOffset());
        }

    }

    // For user moves the item's offset ends equal to progress. The label is formatted from offset
    // + padding, the value in item units; progress 20 with minimum 10 shows 30.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        ListItem mR = (ListItem)this.getItem((Integer)seekBar.getTag());
        if (isFromUser) {
            mR.setIndex(progress + mR.getPadding());
            mR.setIndex(mR.getOffset() + mR.getPadding());
        }

        if (this.getProgressListener() != null) {
            this.getProgressListener().onProgressChanged(seekBar, mR.getOffset(), isFromUser);
            if (this.getProgressListener().getLabelView(seekBar) != null) {
                this.getProgressListener().getLabelView(seekBar).setText(this.getProgressListener().formatLabel(seekBar, mR.getOffset() + mR.getPadding()));
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.getProgressListener() != null) {
            this.getProgressListener().onStartTrackingTouch(seekBar);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.getProgressListener() != null) {
            this.getProgressListener().onStopTrackingTouch(seekBar);
        }

    }

    // This adapter's own label hooks return nothing; labels come only from the outside progress
    // listener.
    @Override
    public TextView getLabelView(SeekBar seekBar) {
        return null;
    }

    @Override
    public String formatLabel(SeekBar seekBar, int value) {
        return null;
    }

    // Runs only when the host is ready and has an activity. On the UI thread it builds a fresh row
    // for the first section row in the list, applies the current section item's data if one is
    // set, marks it invisible and hands it to the host as the pinned header.
    private void scheduleSectionPin() {
        if (host != null) {
            if (host.getActivity() != null) {
                if (host.isReady()) {
                    host.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int position = 0;
                            for (ListItem item : getItems()) {
                                if (item.getViewType().equals(ViewType.VIEW_TYPE_SECTION)) {
                                    View view = getView(position, null, null);
                                    sectionView = (ControlRow) view;
                                    if (getCurrentSectionItem(SectionedListAdapter.this) != null) {
                                        sectionView.applyValue(getCurrentSectionItem(SectionedListAdapter.this).getData());
                                    }
                                    view.setVisibility(View.INVISIBLE);
                                    getHost(SectionedListAdapter.this).bindView(getSectionView(SectionedListAdapter.this));
                                    break;
                                }
                                position++;
                            }
                        }
                    });
                }
            }
        }
    }

    public void resetSectionPosition() {
        this.currentSectionPosition = -1;
    }

    // Walks back from the first visible row to the nearest section row; with sections at 0 and 7
    // and first visible row 9, the pin is row 7. With none found the host's header is cleared.
    // firstVisibleItem must be a valid index, since get throws otherwise.
    private void updatePinnedSection(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        if (getItems().size() == 0) {
            return;
        }

        int sectionPos = firstVisibleItem;
        // Find previous section header and move pin
        while (true) {
            if (sectionPos < 0) {
                sectionPos = -1;
                break;
            }
            if (getItems().get(sectionPos).getViewType().equals(ViewType.VIEW_TYPE_SECTION)) {
                break;
            }
            sectionPos -= 1;
        }
        if (sectionPos != -1 && sectionPos != currentSectionPosition) {
            currentSectionPosition = sectionPos;
            // The cached header row is reused unless it is missing or the host currently shows a
            // view of another class.
            if (sectionView == null || host.getView() == null || !host.getView().getClass().equals(sectionView.getClass())) {
                sectionView = (ControlRow) getView(sectionPos, null, null);
            }
            currentSectionItem = (ListItem) getItem(currentSectionPosition);
            sectionView.applyValue(currentSectionItem.getData());
            host.bindView(sectionView);
        } else if (sectionPos == -1) {
            currentSectionPosition = -1;
            host.bindView(null);
        }

        // Push-up: a different section row whose top is within the header height sets the offset
        // to height minus top, so a 48 high header and a next section at top 30 give 18. The
        // current section's own row, while its bottom is at or below the header height, sets the
        // offset to the full height.
        int offset = 0;
        if (sectionView != null && sectionPos != -1) {
            // Push up the section header as the new section approaches
            for (int i = 0; i < view.getChildCount(); i++) {
                if (firstVisiblePosition + i < getItems().size()) {
                    ListItem o = getItems().get(firstVisiblePosition + i);
                    if (o != null && o.getViewType().equals(ViewType.VIEW_TYPE_SECTION)) {
                        if (o != currentSectionItem) {
                            if (view.getChildAt(i).getTop() <= sectionView.getMeasuredHeight()) {
                                offset = Math.max(offset, sectionView.getMeasuredHeight() - view.getChildAt(i).getTop());
                            }
                            view.getChildAt(i).setVisibility(View.VISIBLE);
                        } else if (view.getChildAt(i).getBottom() >= sectionView.getMeasuredHeight()) {
                            offset = sectionView.getMeasuredHeight();
                            view.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            host.setWindowFlags(offset);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisiblePosition = firstVisibleItem;

        // The pin is updated only once the host reports ready.
        if (host.isReady()) {
            updatePinnedSection(view, firstVisibleItem, visibleItemCount);
        }

        // For example, 20 rows, threshold 3, first visible 10 and 8 visible: 17 < 18, so loadMore
        // runs, and it runs again on each scroll event that still meets the test.
        if (pagingCallback != null && totalItemCount - getPrefetchThreshold() < firstVisibleItem + visibleItemCount) {
            pagingCallback.loadMore();
        }

        AbsListView.OnScrollListener listener = this.scrollListener;
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AbsListView.OnScrollListener listener = this.scrollListener;
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public Filter getFilter() {
        return this.getItemFilter();
    }

    // Built once, with the list current at the first call.
    public Filter getItemFilter() {
        if (this.itemFilter == null) {
            this.itemFilter = new ContainsFilter(this.getItems(), this);
        }

        return this.itemFilter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit of the watched text filters again.
        this.getItemFilter().filter(s);
    }

    // Calls the base notifyDataSetChanged directly, since the override would run attachPagingCell
    // again and post this runnable once more.
    @Override
    public void run() {
        super.notifyDataSetChanged();
    }

    // Static accessors used by the anonymous runnable in scheduleSectionPin.
    static ListItem getCurrentSectionItem(SectionedListAdapter adapter) {
        return adapter.currentSectionItem;
    }

    static ActivityBridge getHost(SectionedListAdapter adapter) {
        return adapter.host;
    }

    static ControlRow getSectionView(SectionedListAdapter adapter) {
        return adapter.sectionView;
    }

    static void setSectionView(SectionedListAdapter adapter, ControlRow view) {
        adapter.sectionView = view;
    }

    /**
     * One row of the list: its view type, the data its row shows, and the row's state (checked,
     * seek bar value, height, one-shot animators).
     */
    public static class ListItem {
        private final ViewType viewType;
        private final Object data;
        private final boolean selectable;
        private boolean header;
        private Object tag;
        /** Set by markItemUpdated: the next bind applies the data again. */
        private boolean visible;
        private boolean enabled;
        /** Seek bar rows: a non-zero step, the value's maximum (span) and minimum (padding), the progress. */
        private int spacing;
        private int span;
        private int padding;
        private int offset;
        private float scale;
        private ArrayList<Animator> animators = new ArrayList<>();

        /**
         * A new item is not marked updated, not checked and has step 0, so it gets no seek bar
         * binding until setRange sets a non-zero step.
         */
        public ListItem(ViewType viewType, Object data, boolean selectable) {
            this.viewType = viewType;
            this.data = data;
            this.selectable = selectable;
        }

        public ViewType getViewType() { return viewType; }
        public Object getData() { return data; }
        public boolean isSelectable() { return selectable; }
        public boolean isHeader() { return header; }
        public void setHeader(boolean header) { this.header = header; }
        public Object getTag() { return tag; }
        public void setTag(Object tag) { this.tag = tag; }
        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }
        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public int getSpacing() { return spacing; }
        public int getSpan() { return span; }
        public int getPadding() { return padding; }
        public int getOffset() { return offset; }

        /** A seek bar row from minimum to maximum by step, at value. */
        public void setRange(int minimum, int maximum, int step, int value) {
            // padding is set before setIndex because setIndex subtracts it.
            this.padding = minimum;
            this.span = maximum;
            this.spacing = step;
            setIndex(value);
        }

        /** Sets the seek bar's value; the progress is the value above the minimum. */
        public void setIndex(int value) { this.offset = value - padding; }

        /** The row's measured height at its last bind. */
        public float getScale() { return scale; }
        public void setScale(float scale) { this.scale = scale; }
        public ArrayList<Animator> getAnimators() { return animators; }
        public void setAnimators(ArrayList<Animator> animators) { this.animators = animators; }
    }

    /**
     * A row that expands to show its expanding_layout and collapses to hide it, animating its
     * height between the two heights measured at bind time. A sticky row never changes.
     */
    public static class AnimatedListItem extends ListItem {
        private boolean sticky;
        private boolean expanded;
        private int collapsedHeight;
        private int expandedHeight;

        public AnimatedListItem(ViewType viewType, Object data, boolean selectable) {
            super(viewType, data, selectable);
        }

        public boolean isSticky() { return sticky; }
        public void setSticky(boolean sticky) { this.sticky = sticky; }
        public boolean isExpanded() { return expanded; }
        public void setExpanded(boolean expanded) { this.expanded = expanded; }

        /** The height of the collapsed row. */
        public void setPosition(int collapsedHeight) { this.collapsedHeight = collapsedHeight; }

        /** The height of the expanded row. */
        public void setViewType(int expandedHeight) { this.expandedHeight = expandedHeight; }

        /** Animates the row to its collapsed height; null while that height is unknown. */
        public Animator createEnterAnimator(View row) { return heightAnimator(row, collapsedHeight); }

        /** Animates the row to its expanded height; null while that height is unknown. */
        public Animator createExitAnimator(View row) { return heightAnimator(row, expandedHeight); }

        /**
         * Animates from the row's current height to the target, writing the height into the row's
         * layout params on each frame; frames are skipped while the row has no layout params.
         */
        private static Animator heightAnimator(final View row, int height) {
            if (height <= 0) {
                return null;
            }
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(row.getHeight(), height);
            animator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams params = row.getLayoutParams();
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    row.setLayoutParams(params);
                }
            });
            return animator;
        }
    }
}
