/*
 * Text view that hands its text size and line limits to a TextAutoSizer built in init, which
 * listens back to this view, and exposes switches for fitting, maximum size and precision.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import com.ei.views.EiTextView

open class AutoSizeTextView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : EiTextView( context, attrs, defStyle ), TextAutoSizer.OnTextSizeChangeListener {

	/**
	 * Null while the superclass constructor runs, so every forwarding call uses ?. and setter
	 * calls made during construction reach only the superclass.
	 */
	private var autoSizeHelper: TextAutoSizer? = null
	var originalTextSize: Float?

	init {
		originalTextSize = autoSizeHelper?.getMinTextSize()
		autoSizeHelper = TextAutoSizer.create( this, attrs, defStyle ).addListener( this )
	}

	override fun setTextSize(unit: Int, size: Float) {
		super.setTextSize(unit, size)
		autoSizeHelper?.setDefaultTextSize(unit, size)
	}

	override fun setLines(lines: Int) {
		super.setLines(lines)
		autoSizeHelper?.setMaxLines(lines)
	}

	override fun setMaxLines(lines: Int) {
		super.setMaxLines(lines)
		autoSizeHelper?.setMaxLines(lines)
	}

	override fun onTextSizeChanged(previousSizePx: Float, newSizePx: Float) {
		// not required
	}

	/**
	 * Null turns fitting off; the two setters below pass 0f for null.
	 */
	fun setSizeToFit( value: Boolean? ){
		autoSizeHelper?.setEnabled( value ?: false )
	}

	fun setMaxTextSize( value: Float? ){
		autoSizeHelper?.setMaxTextSize( value ?: 0f )
	}

	fun setPrecision( value: Float? ){
		autoSizeHelper?.setPrecision( value ?: 0f )
	}
}
