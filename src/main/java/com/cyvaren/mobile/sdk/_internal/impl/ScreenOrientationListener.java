/*
 * Posts a ScreenRotationEvent each time the display rotation differs from the last one reported,
 * checking on every orientation sensor callback. Listening is turned on by a SurfaceChangedEvent
 * with a surface, or by the producer being queried, and turned off when the surface goes away. All
 * entry points lock on this instance.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.ScreenRotationEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.SurfaceChangedEvent;

import com.squareup.otto.Subscribe;
import com.squareup.otto.Produce;
import javax.inject.Inject;

@com.cyvaren.mobile.sdk._internal.dagger.ComponentScope
public final class ScreenOrientationListener extends OrientationEventListener {

    private final Display display;
    private final IBus _bus;

    private ScreenRotationEvent orientationEvent = null;
    private boolean started;

    @Inject
    public ScreenOrientationListener(final Context context,
                                     final WindowManager windowManager,
                                     final IBus bus) {

        super(context);

        display = windowManager.getDefaultDisplay();
        _bus = bus;

        bus.register(this);
    }

    @Override
    public void onOrientationChanged(final int orientation) {

        synchronized (this) {

            // Sensor callbacks arrive often, but a post happens only on a rotation change: going
            // from 0 to 1 posts once, and repeated readings of 1 post nothing.
            if (started && updateRotation()) {
                _bus.post(orientationEvent);
            }
        }
    }

    @Produce
    public ScreenRotationEvent getCurrentOrientation() {

        synchronized (this) {

            // Asking for the current value also turns listening on, so a subscriber to rotation
            // events starts the sensor even before any surface event arrives.
            start();
            updateRotation();

            return orientationEvent;
        }
    }

    @Subscribe
    public void onSurfaceChanged(final SurfaceChangedEvent event) {

        synchronized (this) {

            if (event.hasSurface) {
                start();
            } else {
                stop();
            }
        }
    }

    private void start() {

        if (!started) {

            enable();
            started = true;
        }
    }

    private void stop() {

        if (started) {

            disable();
            started = false;
            // Dropping the cached event makes the first update after a restart post again, even if
            // the rotation is unchanged.
            orientationEvent = null;
        }
    }

    private boolean updateRotation() {

        final int rotation = display.getRotation();

        if (orientationEvent != null && rotation == orientationEvent.rotation) {
            return false;
        }

        orientationEvent = new ScreenRotationEvent(rotation);

        return true;
    }
}
