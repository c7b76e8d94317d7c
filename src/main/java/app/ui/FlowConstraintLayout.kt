/*
 * Lays out every child added through the single-argument addView with a Flow helper stretched over
 * the whole ConstraintLayout. The constructor creates the Flow from the same attributes, pins all
 * four of its edges to the parent and adds it. addView then gives each child a newly generated id,
 * replacing any id it had, and registers the child with the Flow.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.cm_prod.bad.R

class FlowConstraintLayout : ConstraintLayout {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
		context,
		attrs,
		defStyle,
		defStyleRes
	) {
		val flow = Flow(context, attrs)
		flow.id = R.id.lisa_layout_flow_constraint

		val constraints = ConstraintSet()
		constraints.run {
			connect(flow.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
			connect(flow.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
			connect(flow.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
			connect(flow.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
		}
		constraints.applyTo(this)
		setConstraintSet(constraints)

		this.flow = flow
		// super.addView bypasses the override, so the Flow is never registered with itself.
		super.addView(this.flow)
	}

	private val flow: Flow

	override fun addView(child: View) {
		child.id = View.generateViewId()
		super.addView(child)
		flow.addView(child)
	}
}
