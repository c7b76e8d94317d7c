/*
 * Material text input that moves the cursor back to the end of the text after every selection
 * change, so any selection collapses to a caret at the end.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

class EndCursorEditText : TextInputEditText {

	constructor( context: Context ) : super( context )

	constructor( context: Context, attrs: AttributeSet? ) : super( context, attrs )

	constructor( context: Context, attrs: AttributeSet?, defStyle: Int
	) : super( context, attrs, defStyle )


	override fun onSelectionChanged( selStart: Int, selEnd: Int ){
		super.onSelectionChanged( selStart, selEnd )
		setSelection( length() )
	}
}
