/*
 * Extends AppCompatEditText with an error drawable state, a text appearance that changes with the
 * view's state, and control of the counter on a TextInputLayout kept in a view tag. Setting
 * isInError refreshes the drawable state, and the override adds state_inError to it.
 * refreshDrawableState then calls updateTextAppearance, which picks the disabled, error, focused
 * or default appearance. setFilters uses a length filter to set the layout's counter maximum and
 * remembers it, and setEnabled later toggles the counter from that flag.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Parcelable
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.cm_prod.bad.R
import com.google.android.material.textfield.TextInputLayout
import java.lang.ref.WeakReference
import java.util.Arrays

open class CounterEditText : AppCompatEditText, PermissionRequester {
	private var inError = false
	/**
	 * Only a real change refreshes the drawable state, which in turn reapplies the text
	 * appearance.
	 */
	open var isInError: Boolean
		get() = inError
		set(newValue) {
			if (isInError != newValue) {
				inError = newValue
				refreshDrawableState()
			}
		}

	private var hasLengthFilter = false
	/**
	 * Appearance resource ids use -1 when the attribute is not set; updateTextAppearance only
	 * applies values above 0.
	 */
	private var textAppearanceRes = -1
	private var focusedAppearance = -1
	private var errorAppearance = -1
	private var disabledAppearance = -1
	private var counterEnabled = false

	private var typefaceRef: WeakReference<Typeface>? = null

	/**
	 * Null when the tag is absent or holds something other than a TextInputLayout.
	 */
	val textInputLayout: TextInputLayout?
		get() = getTag(R.id.tag_text_layout_counter_edit_text)
			.let { it as? TextInputLayout }

	constructor(context: Context) : super(context, null, android.R.attr.editTextStyle)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, android.R.attr.editTextStyle)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		context.obtainStyledAttributes(
			attrs,
			R.styleable.CounterEditText,
			defStyle,
			0
		).run {
			textAppearanceRes = getResourceId(R.styleable.CounterEditText_android_textAppearance, -1)
			focusedAppearance = getResourceId(R.styleable.CounterEditText_textAppearanceFocused, -1)
			errorAppearance = getResourceId(R.styleable.CounterEditText_textAppearanceError, -1)
			disabledAppearance = getResourceId(R.styleable.CounterEditText_textAppearanceDisabled, -1)

			recycle()
		}

		context.obtainStyledAttributes(
			attrs,
			R.styleable.BAD,
			defStyle,
			0
		).run {
			counterEnabled =
				getBoolean(R.styleable.BAD_counterEnabled, false)

			recycle()
		}
		BundleHelper.applyAttributes(this, attrs, defStyle, 0)
	}

	override fun onCreateDrawableState(extraSpace: Int): IntArray {
		// One extra slot is requested so the error state can be merged into the returned array.
		val drawableState = super.onCreateDrawableState(if (isInError) extraSpace + 1 else extraSpace)
		return if (isInError) {
			mergeDrawableStates(drawableState, intArrayOf(R.attr.state_inError))
		} else drawableState
	}

	override fun onRestoreInstanceState(state: Parcelable) {
		// Any state that is not a TextView.SavedState reaches the superclass as null.
		if (state !is TextView.SavedState) {
			super.onRestoreInstanceState(null)
		} else {
			super.onRestoreInstanceState(state)
		}
	}

	override fun setFilters(filters: Array<InputFilter>) {
		super.setFilters(filters)
		// Each LengthFilter sets the counter maximum, so when several are present the last one
		// wins.
		if (isEnabled && textInputLayout != null) {
			filters.filterIsInstance<InputFilter.LengthFilter>()
				.forEach {
					textInputLayout?.counterMaxLength = it.max
					textInputLayout?.isCounterEnabled = !counterEnabled
					hasLengthFilter = true
				}
		}
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)

		// The counter shows only while the view is enabled, a length filter has been seen, and the
		// counterEnabled attribute is false.
		textInputLayout?.isCounterEnabled = enabled && hasLengthFilter && !counterEnabled
	}

	override fun refreshDrawableState() {
		super.refreshDrawableState()
		updateTextAppearance()
	}

	// Applies the text appearance of the first matching state: disabled, error, focused, then the default one
	open fun updateTextAppearance() {
		with(drawableState) {
			// Arrays.binarySearch needs a sorted array; a missing state_enabled means the view
			// counts as disabled.
			sort()
			val disabled = Arrays.binarySearch(this, android.R.attr.state_enabled) < 0
			val inError = Arrays.binarySearch(this, R.attr.state_inError) >= 0
			val focused = Arrays.binarySearch(this, android.R.attr.state_focused) >= 0

			if (disabled && disabledAppearance > 0) {
				setTextAppearance(disabledAppearance)
				return
			}
			if (inError && errorAppearance > 0) {
				setTextAppearance(errorAppearance)
				return
			}
			if (focused && focusedAppearance > 0) {
				setTextAppearance(focusedAppearance)
				return
			}
			if (this@CounterEditText.textAppearanceRes > 0) {
				setTextAppearance(this@CounterEditText.textAppearanceRes)
				return
			}
		}
	}

	override fun setTypeface(typeface: Typeface?) {
		// MONOSPACE is ignored entirely, and the stored reference is left unchanged.
		if (typeface == Typeface.MONOSPACE) {
			return
		}
		val current = getTypeface()
		// A null typeface, or one already in use, is not passed on, but the weak reference below
		// is still updated.
		if (typeface != null && (current == null || typeface != current)) {
			super.setTypeface(typeface)
		}

		typefaceRef = WeakReference(typeface)
	}

	override fun getTypeface(): Typeface? {
		// Falls back to the last requested typeface when the superclass has none.
		return super.getTypeface() ?: typefaceRef?.get()
	}

	override fun setTextAppearance(resid: Int) {
		super.setTextAppearance(resid)

		BundleHelper.applyTextAppearance(this, resid)
	}
}
