/*
 * Holds one instance of each of the five app-stats listeners, so building it through injection
 * creates all of them. The four listeners shown here register on the bus as they are constructed.
 */
package com.cyvaren.mobile.sdk.appstats;

import javax.inject.Inject;

public class Subscribers {
    @Inject public SessionListener sessionListener;
    @Inject public ImageProcessingListener imageProcessingListener;
    @Inject public ImageStatsListener imageListener;
    @Inject public DocumentStatsListener documentListener;
    @Inject public ErrorLogListener errorListener;

    @Inject public Subscribers() {
    }
}
