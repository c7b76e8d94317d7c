/*
 * Extension helpers that read a SpidInput's layout names and requirements to pick its text format,
 * main layout id, allowed file types and camera overlay data, and to build BaseAdapters for
 * spinners and lists. Both adapters inflate each row from the input's inputItemLayout and clear a
 * recycled row with resetViews first. They then let SpidViewMapper fill the row from the outputs
 * of the input item at that position.
 */
@file:JvmName("FormViews")

package app.ui

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ThemedSpinnerAdapter
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

private val ibanLayouts = listOf(
    "spid_input_form_iban"
)

/**
 * Matches the layout name exactly: layout "spid_input_form_iban" gives IBAN, while a null or any
 * other name gives DEFAULT.
 */
fun SpidInput.getFormatType(): InputField.InputType {
    return if (this.layout in ibanLayouts) {
        InputField.InputType.IBAN
    } else {
        InputField.InputType.DEFAULT
    }
}

fun View.resetViews() {
    clearValues(this)
}

/**
 * Only visible views with an id are touched: text views are emptied through setTextOrHide(null),
 * image views are hidden, and any other view is left as is.
 */
private fun clearValues(view: View) {
    view.collectInputViews(arrayListOf()).forEach { currentView ->
        if (currentView is TextView) {
            currentView.setTextOrHide(null)
        } else if (currentView is ImageView) {
            currentView.setVisible(false)
        }
    }
}

// Collects every view in the tree that has an id and is not hidden
private fun View.collectInputViews(list: ArrayList<View>): ArrayList<View> {
    // A hidden view is not collected itself, but the children of a hidden ViewGroup are still
    // walked.
    if (this.id != View.NO_ID && this.isVisible()) {
        list.add(this)
    }

    (this as? ViewGroup)?.apply {
        (0 until this.childCount).forEach { index ->
            getChildAt(index).collectInputViews(list)
        }
    }

    return list
}

fun SpidInput.getInputItemLayoutId(): Int? {
    return inputItemLayout?.getDrawableResId()
}

/** The file types this input's MIME_TYPE requirements allow; null when it names none. */
fun SpidInput.mediaTypesOf(): List<FileType>? =
    requirements?.filter { it.type == RequirementType.MIME_TYPE }
        ?.mapNotNull { requirement -> FileType.values().find { it.name == requirement.value } }
        ?.takeIf { it.isNotEmpty() }

/** The camera overlay of an input that names one as its input-item layout; null otherwise. */
fun SpidInput.formDataOf(): FormItemData? =
    getInputItemLayoutId()?.takeIf { it != 0 }?.let { FormItemData(it, title, placeholder, null) }

/**
 * A null layout, or a name that getDrawableResId maps to null, falls back to spid_null_view.
 */
fun SpidInput.getLayoutId(): Int {
    return layout?.getDrawableResId() ?: R.layout.spid_null_view
}

/**
 * Gives null when the parent or the input's inputItemLayout is null; otherwise the layout is
 * looked up by name in the parent's context and, by default, not attached to the parent.
 */
private fun LayoutInflater.inflateInputItem(
    input: SpidInput,
    parent: ViewGroup?,
    attachToRoot: Boolean = false
) = BundleHelper.letBoth(parent?.context, input.inputItemLayout) { context, name ->
    inflate(ResourceHelper.getLayoutByName(context, name), parent, attachToRoot)
}

fun SpidInput.createSpinnerAdapter(
    context: Context,
    fragment: Fragment
): BaseAdapter {
    return object : InputItemAdapter(this), ThemedSpinnerAdapter {
        private val mHelper = ThemedSpinnerAdapter.Helper(context)
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val view = if (convertView == null) {
                val inflater = LayoutInflater.from(parent?.context)
                inflater.inflateInputItem(this@createSpinnerAdapter, parent)
            } else {
                // Recycled rows are cleared first, so values shown for an earlier position do not
                // stay on views that this position's outputs leave unset.
                convertView.resetViews()
                convertView
            }

            return view?.also {
                // With no inputItems the mapper gets null outputs for the row.
                SpidViewMapper.mapOutputs(fragment, it, inputItems?.get(position)?.outputs, null)
            }
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val view = if (convertView == null) {
                // The drop-down list inflates through the helper, so its rows follow the theme set
                // by setDropDownViewTheme.
                mHelper.dropDownViewInflater.inflateInputItem(this@createSpinnerAdapter, parent)
            } else {
                convertView.resetViews()
                convertView
            }

            return view?.also {
                SpidViewMapper.mapOutputs(fragment, it, inputItems?.get(position)?.outputs, null)
            }
        }

        override fun setDropDownViewTheme(theme: Resources.Theme?) {
            mHelper.dropDownViewTheme = theme
        }

        override fun getDropDownViewTheme(): Resources.Theme? = mHelper.dropDownViewTheme

    }
}

fun SpidInput.createListAdapter(fragment: Fragment): BaseAdapter {
    return object : InputItemAdapter(this@createListAdapter) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val view = if (convertView == null) {
                val inflater = LayoutInflater.from(parent?.context)
                inflater.inflateInputItem(this@createListAdapter, parent)
            } else {
                convertView.resetViews()
                convertView
            }

            return view?.also {
                SpidViewMapper.mapOutputs(fragment, it, inputItems?.get(position)?.outputs, null)
            }
        }
    }
}
