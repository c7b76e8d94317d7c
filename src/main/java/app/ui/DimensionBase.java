/*
 * Abstract base that routes setDimensionPx and handleEvent to the empty static hooks in
 * DimensionAware.Defaults and leaves apply and reset to subclasses.
 */
package app.ui;

public abstract class DimensionBase implements DimensionAware {
    @Override
    public void setDimensionPx(int px) {
        DimensionAware.Defaults.applyDimension(this, px);
    }

    public abstract void apply();

    @Override
    public void handleEvent(BaseDialog dialog) {
        DimensionAware.Defaults.validateValue(this, dialog);
    }

    public abstract void reset();
}
