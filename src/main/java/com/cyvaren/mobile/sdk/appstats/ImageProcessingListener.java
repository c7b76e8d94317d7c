/*
 * Tracks image processing runs as app-stats events and keeps state between bus events. An
 * instance-start event creates the processing instance that later events record into, so it must
 * arrive first. A processing start builds a stats object holding the input image ID and records
 * it. The matching stop adds the details, the result code and the output image, records the object
 * again and then clears it.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsInstanceType;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.processingevent.ImageProcessingInstanceStartEvent;
import com.cyvaren.mobile.sdk.processingevent.ImageProcessingInstanceStopEvent;
import com.cyvaren.mobile.sdk.processingevent.ImageProcessingStartEvent;
import com.cyvaren.mobile.sdk.processingevent.ImageProcessingStopEvent;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class ImageProcessingListener {
    /**
     * Holds the one processing run in progress, and null means no run is open. A second start
     * before a stop replaces the open run.
     */
    private com.cyvaren.mobile.sdk.stats.ImageProcessingStats processingEvent = null;
    /**
     * Replaced on every instance-start event, so records go to whichever instance was created
     * last.
     */
    private com.cyvaren.mobile.sdk.stats.ImageProcessingInstance processingInstance;
    private IBus _bus;

    @Inject
    public ImageProcessingListener(IBus bus) {
        _bus = bus;
        bus.register(this);
    }

    @Subscribe
    public void onInstanceCreated(ImageProcessingInstanceStartEvent event) {
        processingInstance = new com.cyvaren.mobile.sdk.stats.ImageProcessingInstance(AppStatsInstanceType.INST_TYPE_IMAGE_PROCESSOR);
    }

    @Subscribe
    public void onInstanceStopped(ImageProcessingInstanceStopEvent event) {
        processingInstance.stop();
    }

    @Subscribe
    public void onProcessingStarted(ImageProcessingStartEvent event) {
        processingEvent = new com.cyvaren.mobile.sdk.stats.ImageProcessingStats();
        processingEvent.setInputImageId(event.image.getImageID());
        processingInstance.record(AppStatsEventIDType.APP_STATS_IMG_PROCESSING_START_EVENT, processingEvent);
    }

    @Subscribe
    public void onProcessingStopped(ImageProcessingStopEvent event) {
        // A stop with no open run is ignored. Together with the reset below, this keeps a repeated
        // stop from recording twice.
        if (processingEvent != null) {
            processingEvent.setProcessingDetails(event.processingDetails);
            // errorInfo is read without a null check, so every stop event must carry one.
            processingEvent.setResultCode(event.errorInfo.getErr());
            Image image = event.image;
            // The output ID and size are set only when the stop event carries an image.
            if(image != null) {
                processingEvent.setOutputImageId(image.getImageID());
                processingEvent.setOutputImageSize((int) image.getImageSize());
            }
            processingInstance.record(AppStatsEventIDType.APP_STATS_IMG_PROCESSING_STOP_EVENT, processingEvent);
            processingEvent = null;
        }
    }

}
