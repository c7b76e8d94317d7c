/*
 * Turns sections of a LIST page into card form when every item uses the simple, rich or subheader
 * layout and most items are clickable. onPageLoaded first collects the qualifying sections with
 * hasCardItems. For each one, toCardItems switches every item to its card layout. The section's
 * items are then replaced by a single holder item that carries them as its "default" sub items.
 * Items and sections are changed in place on the page.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the items of each list section that qualifies as a list of card items into a single
 * card holder item, replacing them.
 */

public final class CardLayoutConverter implements ItemCallback
{
    /**
     * The three layouts that every item of a section must use for the section to qualify;
     * toCardItems maps each to its card counterpart.
     */
    private final List<Integer> cardLayouts = CollectionsKt.listOf(R.layout.spid_item_generic_simple, R.layout.spid_item_generic_rich, R.layout.spid_item_generic_section_subheader);

    @Override
    public void onPageLoaded(SpidView pr)
    {
        Checks.checkNotNullParameter(pr, "");
        // Pages of any other type are left untouched.
        if (!isListType(pr))
        {
            return;
        }
        ArrayList<SpidSection> sections = pr.getSections();
        if (sections != null)
        {
            List<SpidSection> cardSections = new ArrayList<>();
            for (SpidSection section : sections)
            {
                if (hasCardItems(section))
                {
                    cardSections.add(section);
                }
            }
            for (SpidSection it : cardSections)
            {
                ArrayList<SpidItem> items = it.getItems();
                // hasCardItems already rejects sections with null items, so cardItems is set for
                // every section reaching this loop.
                ArrayList<SpidItem> cardItems = items != null ? toCardItems(items) : null;

                final SpidItem[] tmp = new SpidItem[1];
                tmp[0] = new SpidItem(null, ViewHelper2.getResourceName(R.layout.spid_item_generic_simple_and_rich_card_holder, null, 1, null),
                        null, null, null, null, null, CollectionsKt.arrayListOf(new MappedSubItem("default", cardItems)));
                // The holder is marked sub-selectable as soon as one card item is selectable; if
                // no card item is selectable it stays false.
                boolean subSelectable = false;
                if (cardItems != null)
                {
                    for (SpidItem cardItem : cardItems)
                    {
                        if (cardItem.isSelectable())
                        {
                            subSelectable = true;
                            break;
                        }
                    }
                }
                tmp[0].setSubSelectableList(subSelectable);

                // The holder becomes the section's only item, replacing the original items.
                it.setItems(CollectionsKt.arrayListOf(tmp));
            }
        }
    }

    private boolean isListType(SpidView pr)
    {
        return pr.getType() == SpidView.ViewType.LIST;
    }

    /**
     * A section qualifies only when it has items, every item uses one of cardLayouts, at least one
     * item is clickable, and the clickable share, with one non-clickable item forgiven, is at
     * least 0.8. An empty list fails because it has no clickable item.
     */
    private boolean hasCardItems(SpidSection section)
    {
        ArrayList<SpidItem> items = section.getItems();
        if (items == null) return false;
        boolean onlyCardLayout = true;
        for (SpidItem it1 : items)
        {
            boolean cardLayout = false;
            for (Integer it : cardLayouts)
            {
                if (it1.isLayoutEqualsToResource(it))
                {
                    cardLayout = true;
                    break;
                }
            }
            if (!cardLayout)
            {
                onlyCardLayout = false;
                break;
            }
        }
        int clickableSize = 0;
        for (SpidItem it : items)
        {
            if (it.isClickable())
            {
                clickableSize++;
            }
        }
        if (clickableSize == 0) return false;
        // When not every item is clickable, one extra is counted: 10 items with 7 clickable give
        // 8/10 = 0.8 and pass, while 6 clickable give 0.7 and fail; 5 items with 4 clickable give
        // 5/5 = 1.0.
        float ratio = ((float) (clickableSize < items.size() ? clickableSize + 1 : clickableSize)) / (float) items.size();
        return (onlyCardLayout && ratio >= 0.8F);
    }

    private ArrayList<SpidItem> toCardItems(ArrayList<SpidItem> cardItems)
    {
        List<SpidItem> list = new ArrayList<>();
        for (SpidItem it : cardItems)
        {
            String layout = it.getLayout();
            if (Checks.areEqual(layout, ViewHelper2.getResourceName(R.layout.spid_item_generic_simple, null, 1, null)))
            {
                it.setLayoutFromResource(R.layout.spid_item_generic_simple_card);
            } else if (Checks.areEqual(layout, ViewHelper2.getResourceName(R.layout.spid_item_generic_section_subheader, null, 1, null)))
            {
                it.setLayoutFromResource(R.layout.spid_item_generic_section_subheader_card);
            } else {
                it.setLayoutFromResource(R.layout.spid_item_generic_rich_card);
            }
            list.add(it);
        }
        return ReactiveUtils.copyToArrayList(list);
    }
}
