/*
 * Immutable value holding device orientation flags and pitch and roll angles.
 * ImageCaptureController reads only upright, and skips frames whose state has it true.
 */
package com.cyvaren.mobile.sdk._internal.impl;

public class OrientationState {

    public final boolean flat;
    public final boolean upright;
    public final float pitch;
    public final float roll;

    public OrientationState(final boolean flat,
                            final boolean upright,
                            final float pitch,
                            final float roll) {
        this.flat = flat;
        this.upright = upright;
        this.pitch = pitch;
        this.roll = roll;
    }

}
