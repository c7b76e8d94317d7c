/*
 * Checkbox that switches its text appearance between a checked and an unchecked style read from
 * the TextStyleables attributes, and re-evaluates on every drawable-state refresh.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

open class StyledCheckBox : AppCompatCheckBox, PermissionRequester {

	private var uncheckedTextStyle: Int
	private var checkedTextStyle: Int

	constructor( context: Context )
			: this( context, null, android.R.attr.checkboxStyle )

	constructor( context: Context, attrs: AttributeSet? )
			: this( context, attrs, android.R.attr.checkboxStyle )

	constructor( context: Context, attrs: AttributeSet?, defStyle: Int
	) : super( context, attrs, defStyle ) {
		uncheckedTextStyle = -1
		checkedTextStyle = -1

		val style = context.obtainStyledAttributes( attrs,
			R.styleable.TextStyleables, defStyle, 0 )
		// A missing attribute yields -1, and only IDs above 0 are applied later.
		uncheckedTextStyle = style.getResourceId( R.styleable.TextStyleables_defaultTextStyle, -1 )
		checkedTextStyle = style.getResourceId( R.styleable.TextStyleables_checkedTextStyle, -1 )
		style.recycle()
	}

	override fun refreshDrawableState() {
		super.refreshDrawableState()
		applyCheckedTextStyle()
	}

	fun applyCheckedTextStyle() {
		// Sorted copy because binarySearch needs ascending order; the view's own state array is
		// left unchanged.
		val drawablestate = drawableState.copyOf().apply{ sort() }
		// Show the checked text style if checked
		when{
			drawablestate.binarySearch( android.R.attr.state_checked ) >= 0 -> {
				val checkedStyle = checkedTextStyle
				// When checked without a checked style, the unchecked style is used. With neither
				// style set, the appearance is left unchanged.
				when {
					checkedStyle > 0 -> setTextAppearance( checkedStyle )
					uncheckedTextStyle > 0 -> setTextAppearance( uncheckedTextStyle )
				}
			}
			uncheckedTextStyle > 0 -> setTextAppearance( uncheckedTextStyle )
		}
	}
}
