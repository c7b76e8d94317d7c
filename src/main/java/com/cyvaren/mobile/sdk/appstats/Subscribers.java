package com.cyvaren.mobile.sdk.appstats;

import app.ui.ajo;

/**
 * Holds one instance of each stats listener, set after construction.
 */
public class Subscribers {
    @ajo public SessionListener sessionListener;
    @ajo public ImageProcessingListener imageProcessingListener;
    @ajo public ImageStatsListener imageListener;
    @ajo public DocumentStatsListener documentListener;
    @ajo public ErrorLogListener errorListener;

    @ajo public Subscribers() {
    }
}
