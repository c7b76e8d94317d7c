/*
 * Turns image-creation and image-to-document events from the bus into image app-stats records.
 * Each handler wraps the event's image and source in an ImageStatsData and passes it, with an
 * event ID, to the single ImageStats recorder.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.imageevent.ImageAddToDocumentEvent;
import com.cyvaren.mobile.sdk.imageevent.ImageAddedEvent;
import com.cyvaren.mobile.sdk.imageevent.ImageCreatedEvent;
import com.cyvaren.mobile.sdk.stats.ImageStatsData;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class ImageStatsListener {
    private com.cyvaren.mobile.sdk.stats.ImageStats imageStats = new com.cyvaren.mobile.sdk.stats.ImageStats();
    private IBus _bus;

    @Inject
    public ImageStatsListener(IBus bus) {
        _bus = bus;
        bus.register(this);
    }

    @Subscribe
    public void onImageCreated(ImageCreatedEvent event) {
        ImageStatsData data = new ImageStatsData(event.image, event.source);
        imageStats.record(AppStatsEventIDType.APP_STATS_IMAGE_CREATED, data);
    }

    @Subscribe
        public void onImageAddedToDocument(ImageAddToDocumentEvent event) {
        ImageStatsData data = new ImageStatsData(event.image, event.source);
        imageStats.record(AppStatsEventIDType.APP_STATS_IMAGE_ADD_TO_DOCUMENT, data);
    }

    @Subscribe
    public void onImageAdded(ImageAddedEvent event) {
        ImageStatsData data = new ImageStatsData(event.image, event.source);
        // ImageAddedEvent is recorded under the same add-to-document ID that
        // onImageAddedToDocument uses, so entries from the two handlers carry the same event ID.
        imageStats.record(AppStatsEventIDType.APP_STATS_IMAGE_ADD_TO_DOCUMENT, data);
    }

}
