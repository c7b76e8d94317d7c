/*
 * Extends SwitchCompat so that style attributes and any later text appearance are also handed to
 * BundleHelper for the switch's text. Every constructor funnels into the four-argument one, which
 * runs the attribute step once and can turn on subpixel text rendering.
 */
package app.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

open class StyledSwitch : SwitchCompat, FontConstants {
	constructor(context: Context): this(context, null)

	/**
	 * Uses the switchStyle theme attribute and leaves subpixel text off.
	 */
	constructor(context: Context, attrs: AttributeSet?): this(context, attrs, androidx.transition.R.attr.switchStyle, false)

	constructor(context: Context, attrs: AttributeSet?, enableDefaultFont: Boolean): this(context, attrs, androidx.transition.R.attr.switchStyle, enableDefaultFont)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, enableDefaultFont: Boolean): super(context, attrs, defStyleAttr) {
		initAppearance(this, this, attrs, defStyleAttr, 0)
		// OR keeps the existing paint flags.
		if (enableDefaultFont) paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG
	}

	/**
	 * Both overloads apply the superclass styling first, then pass the same resource to
	 * BundleHelper.
	 */
	override fun setTextAppearance(resId: Int) {
		super.setTextAppearance(resId)
		applyAppearance(this, this, resId)
	}

	override fun setTextAppearance(context: Context, resId: Int) {
		super.setTextAppearance(context, resId)
		applyAppearance(this, this, resId)
	}

	/**
	 * A null textView makes this a no-op.
	 */
	fun initAppearance(textView: TextView?, target: FontConstants, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
		if (textView != null) BundleHelper.applyAttributes(textView, attrs, defStyleAttr, defStyleRes)
	}

	fun applyAppearance(textView: TextView?, target: FontConstants, resId: Int) {
		if (textView != null) BundleHelper.applyTextAppearance(textView, resId)
	}
}
