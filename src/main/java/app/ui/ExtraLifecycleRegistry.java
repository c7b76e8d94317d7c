/*
 * Adds three log sections (lookup keys, session and NFC payment) to the diagnostics report. They
 * are appended to the list the base class returns, and that same list is returned.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import java.util.ArrayList;

public final class ExtraLifecycleRegistry extends DiagnosticsReport {

    @Override
    public ArrayList<LogSection> getSections() {
        ArrayList<LogSection> section = super.getSections();
        LogSection[] listOf = {
                LookupKeyProvider.INSTANCE, SessionLogger.INSTANCE, NfcPaymentLogger.INSTANCE
        };
        section.addAll(CollectionsKt.arrayListOf(listOf));
        return section;
    }
}
