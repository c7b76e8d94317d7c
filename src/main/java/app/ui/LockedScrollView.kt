/*
 * Neither touch override calls super, so the ScrollView's own drag handling never runs and child
 * views never receive touches; the view cannot be scrolled by touch.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * ScrollView that always intercepts and consumes touch events.
 */
class LockedScrollView : ScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent?) = true

    override fun onTouchEvent(ev: MotionEvent?) = true
}
