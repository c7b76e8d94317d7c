/*
 * Adjusts an AdapterRadioGroup's layout after each global layout until its buttons' text fits.
 * Every setAdapter call registers a one-shot listener. That listener starts at
 * SAME_WEIGHT_HORIZONTAL and calls addSpace once per SegmentRadioButton whose text spans more than
 * one line. When the mode has changed, it enforces the new mode and registers again for the next
 * pass. VERTICAL maps to itself, so the passes stop once nothing changes.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.Adapter

class AdaptiveRadioGroup : AdapterRadioGroup {

  private var layoutMode: LayoutMode? = null

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  override fun getAdapter(): Adapter? {
    return super.getAdapter()
  }

  override fun setAdapter(adapter: Adapter?) {
    super.setAdapter(adapter)
    viewTreeObserver.addOnGlobalLayoutListener(createLayoutListener())
  }

  private fun wrapLayout() {
    var size = childCount
    for (i in 0 until size) {
      BundleHelper.applySameWeight(getChildAt(i))
    }
    orientation = HORIZONTAL
  }

  private fun sameWeightLayout() {
    var size = childCount
    for (i in 0 until size) {
      BundleHelper.applyWrapContent(getChildAt(i))
    }
    orientation = HORIZONTAL
  }

  private fun verticalLayout() {
    sameWeightLayout()
    orientation = VERTICAL
  }

  // Switches to a roomier layout mode while any button's text wraps onto several lines.
  private fun createLayoutListener() : ViewTreeObserver.OnGlobalLayoutListener {
    return object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // Removed first so that each registration runs only once; re-registration happens below
        // only after a change.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        val previousMode = layoutMode
        if (layoutMode == null) {
          // On the first pass, previousMode is null, so a mode is always enforced and a second
          // pass always follows.
          layoutMode = LayoutMode.SAME_WEIGHT_HORIZONTAL
        }
        (0 until childCount).map { getChildAt(it) }.forEach {
          if (it is SegmentRadioButton && it.lineCount > 1) {
            // Called per wrapping button, so two wrapping buttons move from SAME_WEIGHT_HORIZONTAL
            // through WRAP_HORIZONTAL to VERTICAL in a single pass.
            layoutMode = layoutMode?.addSpace()
          }
        }

        if (layoutMode != previousMode) {
          layoutMode?.enforce(this@AdaptiveRadioGroup)
          viewTreeObserver.addOnGlobalLayoutListener(createLayoutListener())
        }
      }
    }
  }

  private enum class LayoutMode(
    private val enforceFunction: (AdaptiveRadioGroup) -> Unit
  ) {
    WRAP_HORIZONTAL({ view -> view.sameWeightLayout() }),
    SAME_WEIGHT_HORIZONTAL({ view -> view.wrapLayout() }),
    VERTICAL({ view -> view.verticalLayout() });

    fun addSpace(): LayoutMode {
      return when (this) {
        SAME_WEIGHT_HORIZONTAL -> WRAP_HORIZONTAL
        else -> VERTICAL
      }
    }

    fun enforce(view: AdaptiveRadioGroup) {
      enforceFunction(view)
    }
  }
}
