/*
 * Material button that picks a text appearance from up to five style IDs read from the
 * TextStyleables attributes. It re-evaluates whenever drawable state is refreshed, so pressing,
 * focusing, selecting or disabling the button changes its text style.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

open class StyledMaterialButton : MaterialButton, PermissionRequester {

	private var attributes: AttributeSet? = null
	private var defaultStyle : Int = androidx.transition.R.attr.buttonStyle
	private val normalTextStyle: Int
	private val pressedTextStyle: Int
	private val selectedTextStyle: Int
	private val focusedTextStyle: Int
	private val disabledTextStyle: Int


	constructor( context: Context )
		: this( context = context, attrs = null )

	constructor( context: Context, attrs: AttributeSet? )
		: this( context = context, attrs = attrs, defStyle = ButtonStyleAttr.getButtonStyle() )

	constructor( context: Context, attrs: AttributeSet?, defStyle: Int
	) : super( context, attrs, defStyle ) {
		this.attributes = attrs
		defaultStyle = defStyle

		val style = context.obtainStyledAttributes( attributes,
			R.styleable.TextStyleables, defaultStyle, 0 )
		// Each ID is -1 when its attribute is missing; updateTextAppearance skips IDs that are not
		// above 0.
		normalTextStyle = style.getResourceId( R.styleable.TextStyleables_defaultTextStyle, -1 )
		pressedTextStyle = style.getResourceId( R.styleable.TextStyleables_pressedTextStyle, -1 )
		selectedTextStyle = style.getResourceId( R.styleable.TextStyleables_selectedTextStyle, -1 )
		focusedTextStyle = style.getResourceId( R.styleable.TextStyleables_focusedTextStyle, -1 )
		disabledTextStyle = style.getResourceId( R.styleable.TextStyleables_disabledTextStyle, -1 )
		style.recycle()
	}

	override fun refreshDrawableState() {
		super.refreshDrawableState()
		updateTextAppearance()
	}

	fun updateTextAppearance() {
		val drawableState = drawableState.copyOf().apply { sort() }	// required for 'binarySearch'

		// Show applicable text style
		val enabled = drawableState.binarySearch( android.R.attr.state_enabled ) >= 0
		val pressed = drawableState.binarySearch( android.R.attr.state_pressed ) >= 0
		val focused = drawableState.binarySearch( android.R.attr.state_focused ) >= 0
		val selected = drawableState.binarySearch( android.R.attr.state_selected ) >= 0
		// The first match wins, in this order: disabled, pressed, focused, selected, normal, each
		// only if its style is set. A disabled button without a disabled style falls through to
		// the later cases, and a button that is both pressed and focused gets the pressed style.
		val index = when {
			!enabled && disabledTextStyle > 0 -> disabledTextStyle
			pressed && pressedTextStyle > 0 -> pressedTextStyle
			focused && focusedTextStyle > 0 -> focusedTextStyle
			selected && selectedTextStyle > 0 -> selectedTextStyle
			normalTextStyle > 0 -> normalTextStyle
			else -> null
		}
		// When no style applies, the current appearance stays.
		index?.let( ::setTextAppearance )
	}
}
