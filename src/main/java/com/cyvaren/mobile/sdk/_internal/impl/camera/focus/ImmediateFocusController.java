/*
 * Focus control that does no camera work and reports focus as locked at once. start and every
 * request post a locked FocusLockEvent, and stop does nothing.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.FocusCallback;
import com.cyvaren.mobile.sdk._internal.camera.FocusControl;
import com.cyvaren.mobile.sdk._internal.camera.FocusRequest;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusLockEvent;

import javax.inject.Inject;

public class ImmediateFocusController implements FocusControl {

    private final IBus _bus;

    @Inject
    public ImmediateFocusController(IBus bus) {
        if (bus == null) throw new IllegalArgumentException("bus cannot be null");
        _bus = bus;
    }

    @Override
    public void start(FocusRequest focusRequest) {
        _bus.post(new FocusLockEvent(true));
    }

    @Override
    public void requestFocus(FocusCallback callback) {
        _bus.post(new FocusLockEvent(true));
        // The callback runs synchronously with true after the event is posted, so a null callback
        // fails only once the event has already gone out.
        callback.onFocusResult(true);
    }

    @Override
    public void stop() {
    }
}
