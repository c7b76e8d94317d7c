/*
 * Once a page has loaded, switches each item on the plain confirmation layout to the contrast
 * variant, but only when the page holds more than one item; a single-item page keeps the plain
 * layout.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class ConfirmationContrastUpdater implements ItemCallback {

    @Override
    public void onPageLoaded(SpidView spidView) {
        if (hasMultipleItems(spidView)) {
            for (SpidItem item : spidView.getAllSpidItems()) {
                if (item.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation)) {
                    item.setLayoutFromResource(R.layout.spid_item_detail_confirmation_contrast);
                }
            }
        }
    }

    private boolean hasMultipleItems(SpidView spidView) {
        return spidView.getAllSpidItems().size() > 1;
    }
}
