package app.ui;

import java.util.ArrayList;

/**
 * Appends three sections after the base ones, keeping this order.
 */
public final class ExtraLifecycleRegistry extends DiagnosticsReport {

    @Override
    public ArrayList<LogSection> getSections() {
        ArrayList<LogSection> section = super.getSections();
        LogSection[] listOf = {
                LookupKeyProvider.INSTANCE, SessionLogger.INSTANCE, NfcPaymentLogger.INSTANCE
        };
        section.addAll(CollectionUtils2.asMutableList(listOf));
        return section;
    }
}
