/*
 * Fills gaps in a page's section headers. Every section without a header item, except the last
 * section, gets one shared empty-header item. When the page does not allow the DYNAMIC_MANUAL
 * action, a further section holding only that empty header is appended at the end.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.List;

public final class EmptySectionHeaderInjector implements ItemCallback
{
    @Override
    public void onPageLoaded(SpidView pr)
    {
        Checks.checkNotNullParameter(pr, "");
        final SpidItem emptyHeader = new SpidItem();
        emptyHeader.setLayoutFromResource(R.layout.spid_item_generic_empty_section_header);
        ArrayList<SpidSection> sections = pr.getSections();
        if (sections != null)
        {
            // Sections without a header, except the last one
            List<SpidSection> toModify = new ArrayList<>();
            for (SpidSection it : sections)
            {
                if (it.getSectionHeaderItem() == null)
                {
                    ArrayList<SpidSection> allSections = pr.getSections();
                    // The last section is looked up again for each headerless section, and a
                    // section equal to it gets no header.
                    if (!Checks.areEqual(allSections != null ? CollectionsKt.lastOrNull(allSections) : null, it))
                    {
                        toModify.add(it);
                    }
                }
            }

            for (SpidSection section : toModify)
            {
                // The same header item instance is shared by every modified section.
                section.setSectionHeaderItem(emptyHeader);
            }
        }

        if (!pr.canDoAction(ActionItem.ActionType.DYNAMIC_MANUAL))
        {
            sections = pr.getSections();
            if (sections != null)
            {
                sections.add(new SpidSection(null, emptyHeader, null, null, null));
            }
        }
    }
}
