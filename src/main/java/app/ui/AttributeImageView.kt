/*
 * An image view that reads one boolean styleable attribute, featureEnabled, once at inflation and
 * exposes it read-only.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class AttributeImageView : AppCompatImageView {

    constructor(context: Context) : super(context)
    /**
     * Goes through the three-argument constructor so XML attributes are read; the one-argument
     * constructor skips this and leaves the flag false.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs, defStyleAttr)
    }

    var featureEnabled = false
        private set

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        context.obtainStyledAttributes(attrs, com.cm_prod.bad.R.styleable.AttributeImageView, defStyleAttr, 0).apply {
            featureEnabled = getBoolean(com.cm_prod.bad.R.styleable.AttributeImageView_featureEnabled, false)
            // Releases the TypedArray once the value is copied out.
            recycle()
        }
    }
}
