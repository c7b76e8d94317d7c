/*
 * Contract for one link in a chain of checks applied to each preview frame event.
 */
package com.cyvaren.mobile.sdk._internal.constraint;

import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;

public interface ICaptureConstraint {
    void setNext(ICaptureConstraint next);

    boolean isMet(PreviewImageReadyBusEvent event);
}
