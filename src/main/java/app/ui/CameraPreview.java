/*
 * Abstract SurfaceView base that registers itself as its own holder's callback, so subclasses
 * receive surface lifecycle calls. It keeps the host and holder for them and requires them to
 * implement close.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    protected final RadarHost owner;
    protected final SurfaceHolder holder;

    public CameraPreview(RadarHost owner) {
        super(owner.getContext());
        this.owner = owner;
        this.holder = this.getHolder();
        this.holder.addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.owner = null;
        // The final fields are assigned only so the constructor compiles; the throw that follows
        // makes any XML construction fail.
        this.holder = null;
        throw new RuntimeException("CameraPreview can not be used in xml layouts");
    }

    public abstract void close();

}
