/*
 * Abstract deprecated row that keeps a toggle, a seek bar, three drawables and an untyped value;
 * each subclass decides in applyValue how a value is shown.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

@Deprecated
public abstract class ControlRow extends RelativeLayout {

	private CompoundButton toggle;
	private SeekBar seekBar;
	private Drawable thumbDrawable;
	private Drawable onDrawable;
	private Drawable offDrawable;
	private Object value;


	public CompoundButton getToggle() {
		return toggle;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public Drawable getThumbDrawable() {
		return thumbDrawable;
	}

	public Drawable getOffDrawable() {
		return offDrawable;
	}

	public Drawable getOnDrawable() {
		return onDrawable;
	}


	public abstract void applyValue(final Object value);


	public Object getValue() {
		return value;
	}

	/**
	 * Only stores the value; applyValue is not called, so a caller wanting the row redrawn must
	 * call it too.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	protected ControlRow() {
		super(null);
	}

}
