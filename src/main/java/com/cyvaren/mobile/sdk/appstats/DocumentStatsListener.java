/*
 * Records app-stats entries for document creation and field changes that arrive on the event bus.
 * The constructor registers the listener with the injected bus, and from then on the bus calls the
 * two @Subscribe handlers. Each handler passes fields of its event to its own stats recorder.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.documentevent.DocumentCreatedEvent;
import com.cyvaren.mobile.sdk.documentevent.FieldChangedEvent;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class DocumentStatsListener {
    /**
     * Field initializers run before the constructor body, so both recorders already exist when
     * register makes the handlers reachable.
     */
    private com.cyvaren.mobile.sdk.stats.DocumentStats documentStats = new com.cyvaren.mobile.sdk.stats.DocumentStats();
    private com.cyvaren.mobile.sdk.stats.FieldStats fieldStats = new com.cyvaren.mobile.sdk.stats.FieldStats();
    private IBus _bus;

    @Inject
    public DocumentStatsListener(IBus bus) {
        _bus = bus;
        bus.register(this);
    }

    @Subscribe
    public void onDocumentCreated(DocumentCreatedEvent event) {
        Document document = event.document;
        documentStats.record(AppStatsEventIDType.APP_STATS_DOCUMENT_CREATE_EVENT, document.getDocumentId(), document.getDocumentType().getTypeName());
    }

    @Subscribe
    public void onFieldChanged(FieldChangedEvent event) {
        Field field = event.field;
        // Validity is passed as an int: a valid field gives 1 and an invalid one gives 0,
        // alongside its error description.
        fieldStats.record(AppStatsEventIDType.APP_STATS_FIELD_CHANGE_EVENT, event.documentId, event.fieldId, field.getValue(), field.getFieldType().getName(), field.isValid() ? 1 : 0, field.getErrorDescription());
    }
}
