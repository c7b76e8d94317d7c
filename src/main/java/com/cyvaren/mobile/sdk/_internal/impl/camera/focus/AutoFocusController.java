/*
 * Drives continuous autofocus over the event bus. Stability changes, explicit requests and a
 * main-thread poller all lead into lockFocus, which prepares the camera and posts a
 * FocusRequestEvent carrying a result callback. That callback answers every queued requester and
 * then either announces a lock or starts another attempt. The shared focusLocked flag is set while
 * an attempt is in flight and blocks overlapping attempts. start registers on the bus, starts the
 * camera and schedules the poller; stop undoes all three.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;
import com.cyvaren.mobile.sdk._internal.camera.FocusCallback;
import com.cyvaren.mobile.sdk._internal.camera.FocusControl;
import com.cyvaren.mobile.sdk._internal.camera.FocusMode;
import com.cyvaren.mobile.sdk._internal.camera.FocusRequest;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusLockEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusRequestEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusResetEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusStartEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageCapturedBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.StabilityEvent;

import java.util.HashSet;
import java.util.Set;

import com.squareup.otto.Subscribe;
import javax.inject.Inject;

public class AutoFocusController implements FocusControl {
    /**
     * Requesters waiting for the next focus result. Because it is a set, adding the same callback
     * twice queues it once.
     */
    private final Set<FocusCallback> pendingCallbacks = new HashSet<>();

    private final FocusPoller pollTask = new FocusPoller();
    @Inject
    CameraController cameraController;
    private long lastStableTime = System.currentTimeMillis();
    private boolean focusLocked = false;
    private boolean running = false;
    @Inject
    IBus _bus;
    private boolean stable;
    private Handler handler;

    @Inject
    public AutoFocusController(IBus bus) {
        if (bus == null) {
            throw new IllegalArgumentException("bus cannot be null");
        }
        _bus = bus;
    }

    @Subscribe
    public void onStabilityChanged(StabilityEvent stabilityEvent) {
        // The comparison is strict, so a stability of 75 counts as unstable and 76 as stable. Only
        // transitions act: becoming stable starts an attempt, and losing stability posts an
        // unlocked event.
        boolean newStable = stabilityEvent.stability > STABILITY_THRESHOLD;

        if (!stable && newStable) {
            lockFocus();
        } else if (stable && !newStable) {
            _bus.post(new FocusLockEvent(false));
        }

        stable = newStable;
    }

    private void lockFocus() {
        // A request made while an attempt is in flight is answered by that attempt's callback.
        if (focusLocked) return;
        focusLocked = true;

        cameraController.prepareFocus();
        _bus.post(new FocusLockEvent(false));
        _bus.post(new FocusRequestEvent(new FocusCallback() {
            @Override
            public void onFocusResult(final boolean locked) {
                focusLocked = false;
                // The queue is copied and cleared before any callback runs, so a callback that
                // calls requestFocus again queues for the next attempt.
                Set<FocusCallback> callbacks = new HashSet<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (FocusCallback callback : callbacks) {
                    callback.onFocusResult(locked);
                }

                if (locked) {
                    _bus.post(new FocusLockEvent(true));
                } else {
                    // A failed attempt at once starts another; the flag was cleared above, so the
                    // guard lets it through.
                    lockFocus();
                }
            }
        }));
    }

    private void restartFocus() {
        // The flag is cleared so that lockFocus below issues a fresh request even while an older
        // one is still outstanding.
        if (focusLocked) {
            focusLocked = false;
            _bus.post(new FocusResetEvent(true));
        }

        lockFocus();
    }

    @Override
    public void requestFocus(final FocusCallback callback) {
        pendingCallbacks.add(callback);
        lockFocus();
    }

    // The XT1032 model needs its focus reset after every capture.
    @Subscribe
    public void onImageCaptured(ImageCapturedBusEvent event) {
        if (Build.MODEL.equalsIgnoreCase("XT1032")) {
            _bus.post(new FocusResetEvent());
        }
    }

    @Override
    public void start(FocusRequest focusRequest) {
        running = true;

        _bus.register(this);
        focusRequest.onFocusMode(FocusMode.AUTO);
        cameraController.start(focusRequest);
        cameraController.prepareFocus();

        handler = new Handler(Looper.getMainLooper());
        // Resetting these keeps a deadline left from an earlier run from forcing a restart on the
        // first tick.
        pollTask.lockDeadline = 0;
        pollTask.lockArmed = false;
        handler.post(pollTask);

        _bus.post(new FocusStartEvent(focusRequest));
        restartFocus();
    }

    @Override
    public void stop() {
        running = false;

        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
        if (cameraController != null) {
            cameraController.stop();
        }
        _bus.unregister(this);
    }

    static final int STABILITY_THRESHOLD = 75;

    private static final long FOCUS_TIMEOUT_MS = 5000;

    // Periodically re-triggers focus and restarts a focus attempt that takes longer than the timeout.
    class FocusPoller implements Runnable {
        long lockDeadline = 0;
        boolean lockArmed = false;

        private FocusPoller() {
        }

        @Override
        public void run() {
            Handler handler = AutoFocusController.this.handler;
            final long now = System.currentTimeMillis();

            // With lastStableTime at 0, the tick near 5100 ms calls lockFocus and moves the window
            // start to 5100.
            if (now > lastStableTime + FOCUS_TIMEOUT_MS) {
                lockFocus();
                lastStableTime = now;
            }

            // The first tick that sees an attempt in flight sets a deadline 5000 ms ahead.
            // Example: an attempt seen at 1200 gets a deadline of 6200; if it is still in flight
            // at the 6300 tick, restartFocus drops it and begins a new one.
            if (focusLocked && !lockArmed) {
                lastStableTime = now;
                lockDeadline = now + FOCUS_TIMEOUT_MS;
                lockArmed = true;
            } else if (!focusLocked) {
                lockArmed = false;
            } else if (now > lockDeadline) {
                lockArmed = false;
                restartFocus();
            }

            // The poller reschedules itself every 300 ms until stop clears running.
            if ((handler != null) && running) {
                handler.postDelayed(this, 300);
            }
        }
    }
}
