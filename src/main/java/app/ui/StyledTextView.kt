/*
 * Text view built on StyledCheckBox. Each constructor chain ends in the four-argument constructor,
 * which applies the XML style through BundleHelper and may turn on subpixel text. Every later
 * setTextAppearance call reapplies that appearance through BundleHelper as well.
 */
package app.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

/**
 * [StyledCheckBox] that applies its text style from the attributes and on every text
 * appearance change through [BundleHelper], optionally with subpixel text.
 */
open class StyledTextView : StyledCheckBox, FontConstants {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        forceSubpixelText: Boolean
    ) : super(context, attrs, defStyleAttr) {
        applyTextStyle(this, this, attrs, defStyleAttr, 0)
        // The OR keeps the flags already on the paint and only adds subpixel positioning.
        if (forceSubpixelText) paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        forceSubpixelText: Boolean
    ) : this(context, attrs, android.R.attr.checkboxStyle, forceSubpixelText)

    /**
     * Inflation path: uses the platform checkbox style and leaves subpixel text off.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, android.R.attr.checkboxStyle, false)

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        applyTextAppearance(this, this, resId)
    }

    fun applyTextStyle(
        textView: TextView?,
        fontConstants: FontConstants?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        textView?.let { BundleHelper.applyAttributes(it, attrs, defStyleAttr, defStyleRes) }
    }

    open fun applyTextAppearance(
        textView: TextView?,
        fontConstants: FontConstants?,
        resId: Int
    ) {
        // A null view does nothing; being open, subclasses can change how an appearance resource
        // is applied.
        textView?.let { BundleHelper.applyTextAppearance(it, resId) }
    }
}
