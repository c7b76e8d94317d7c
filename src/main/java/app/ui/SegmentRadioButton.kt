/*
 * A radio button that can carry a first, middle or last position. It exposes that position as the
 * platform state_first, state_middle or state_last drawable state, so drawables can style each end
 * of a segmented row. Each position setter refreshes the drawable state only on a change. Every
 * refresh then reapplies a text appearance chosen by whether state_checked is present.
 */
package app.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import java.util.Arrays

open class SegmentRadioButton : AppCompatRadioButton, PermissionRequester {

  companion object {
    private val STATE_FIRST = intArrayOf(android.R.attr.state_first)
    private val STATE_MIDDLE = intArrayOf(android.R.attr.state_middle)
    private val STATE_LAST = intArrayOf(android.R.attr.state_last)
  }

  private var defaultTextAppearance = 0
  private var checkedTextAppearance = 0
  private var position: Position? = null

  enum class Position {
    FIRST, MIDDLE, LAST
  }

  constructor(context: Context) : super(context)

  /**
   * super always receives radioButtonStyle; defStyleAttr, which is 0 by default, is used only to
   * read this class's own attributes.
   */
  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
    context, attrs, android.R.attr.radioButtonStyle
  ) {
    context.obtainStyledAttributes(attrs, R.styleable.SegmentRadioButton,
      defStyleAttr, 0).let {
      // A missing attribute yields -1. applyTextAppearance ignores ids that are not positive, so
      // the text style then stays unchanged.
      defaultTextAppearance = it.getResourceId(R.styleable.SegmentRadioButton_defaultTextAppearance, -1)
      checkedTextAppearance = it.getResourceId(R.styleable.SegmentRadioButton_checkedTextAppearance, -1)
      it.recycle()
    }
    BundleHelper.applyTextAttributes(this, attrs, defStyleAttr, 0)
    paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // Asks for one extra slot when a position is set, to leave room for the merged position state.
    val drawableState = super.onCreateDrawableState(extraSpace + if (position != null) 1 else 0)
    position?.let { position ->
      val position = when (position) {
        Position.FIRST -> STATE_FIRST
        Position.MIDDLE -> STATE_MIDDLE
        Position.LAST -> STATE_LAST
      }
      mergeDrawableStates(drawableState, position)
    }
    return drawableState
  }

  protected val isFirst: Boolean
    get() = position === Position.FIRST

  fun setPositionFirst() {
    if (!isFirst) {
      position = Position.FIRST
      refreshDrawableState()
    }
  }

  val isMiddle: Boolean
    get() = position === Position.MIDDLE

  fun setPositionMiddle() {
    if (!isMiddle) {
      position = Position.MIDDLE
      refreshDrawableState()
    }
  }

  val isLast: Boolean
    get() = position === Position.LAST

  fun setPositionLast() {
    if (!isLast) {
      position = Position.LAST
      refreshDrawableState()
    }
  }

  override fun refreshDrawableState() {
    super.refreshDrawableState()
    // keep the text appearance in line with the current checked state
    applyTextAppearance()
  }

  open fun applyTextAppearance() {
    // Sorts a copy rather than the view's own state array, because binarySearch needs sorted
    // input.
    val states = drawableState.copyOf()
    Arrays.sort(states)

    // The checked appearance takes priority. If the button is checked but no checked appearance is
    // set, the default appearance is used.
    if (Arrays.binarySearch(states, android.R.attr.state_checked) >= 0
        && checkedTextAppearance > 0) {
      setTextAppearance(checkedTextAppearance)
    } else if (defaultTextAppearance > 0) {
      setTextAppearance(defaultTextAppearance)
    }
  }
}
