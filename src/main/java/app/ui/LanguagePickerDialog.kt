/*
 * Shows a bottom sheet with one row for each code in R.array.languages that
 * LanguageRegistry.Language.fromCode recognizes. Each row is labelled with getFullLanguage.
 * Tapping a row sets that language in LanguageRegistry and dismisses the sheet. Rows are built
 * only while a context is available.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import com.cm_prod.bad.R

class LanguagePickerDialog : BottomSheetFragment<DimensionAware>() {
    lateinit var builder: BottomSheetHeaderItem

    override fun createContentView(): View {
        // The header is rebuilt whenever a context is available, so the language rows below are
        // added to a fresh header.
        if (!this::builder.isInitialized || context != null) {
            builder = BottomSheetHeaderItem(getDecodedString(R.string.select_language), this, true)
        }
        context?.let {
            val languages = it.resources.getStringArray(R.array.languages)
            for (codeName in languages) {
                // Codes that fromCode does not recognize are skipped, so they get no row.
                val language = LanguageRegistry.Language.fromCode(codeName) ?: continue
                val title = language.getFullLanguage(it)
                val listener = View.OnClickListener { view ->
                    onLanguageSelected(language, this, view)
                }
                builder.addChildren(StatefulBottomSheetItem(title, listener = listener))
            }
        }
        return builder.createView(LayoutInflater.from(context), null)
    }

    companion object {

        fun newInstance() = LanguagePickerDialog()

        private fun onLanguageSelected(language: LanguageRegistry.Language, s: LanguagePickerDialog, view: View) {
            LanguageRegistry.setLanguage(language)
            s.dismiss()
        }
    }
}
