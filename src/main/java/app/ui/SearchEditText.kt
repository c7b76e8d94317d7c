/*
 * Text field that attaches a SlashFormatWatcher once inflated from XML. The two-argument
 * constructor passes the platform editTextStyle as default style. Views built in code miss
 * onFinishInflate.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet

class SearchEditText : CounterEditText {
    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        addTextChangedListener(SlashFormatWatcher())
    }
}
