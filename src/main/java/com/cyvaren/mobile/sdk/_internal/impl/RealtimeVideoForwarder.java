/*
 * Re-posts each PreviewImageReadyBusEvent on the same bus, wrapped in a RealtimeVideoEvent, so
 * listeners of that event see every preview frame. It registers itself on the bus when
 * constructed.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.RealtimeVideoEvent;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class RealtimeVideoForwarder {

    private final IBus _bus;

    @Inject
    public RealtimeVideoForwarder(final IBus bus) {
        _bus = bus;
        bus.register(this);
    }

    @Subscribe
    public void onPreviewImageReady(final PreviewImageReadyBusEvent rawFrame) {
        _bus.post(new RealtimeVideoEvent(rawFrame));
    }
}
