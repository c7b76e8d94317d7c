/*
 * Listens on an Otto Bus for LogEvent posts and routes each one to Log2 by level. DEBUG goes to d,
 * ERROR goes to e with the attached throwable, and every other level goes to i.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk._internal.impl.event.LogEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class BusLogSubscriber {

    private final Bus eventBus;

    public BusLogSubscriber(final Bus eventBus) {
        this.eventBus = eventBus;
        // Registration happens during construction, so LogEvents are delivered from the moment the
        // object exists.
        eventBus.register(this);
    }

    @Subscribe
    public void onLogEvent(final LogEvent event) {

        switch (event.level) {

            case DEBUG:
                Log2.d(event.tag, event.message);
                break;

            case ERROR:
                Log2.e(event.tag, event.message, event.throwable);
                break;

            default:
                Log2.i(event.tag, event.message);
                break;
        }
    }

}
