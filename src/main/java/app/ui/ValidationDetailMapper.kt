/*
 * Turns a ReportMessages validation report into a detail SpidView, with an errors section followed
 * by a warnings section, each added only when its list is non-empty. Each entry becomes a row
 * showing its name, its position and an icon. Its nextContent is a nested SpidResponse that lists
 * the checked item's properties as key/value rows. Section headers pick a singular or plural
 * localized title and bind the entry count into it.
 */
package app.ui

import com.cm_prod.bad.R

internal object ValidationDetailMapper {

    fun buildDetail(report: ReportMessages): SpidView {
        // Sections are added in a fixed order, errors then warnings, so errors always come first
        // when both exist.
        val sections = arrayListOf<SpidSection>()

        // errors
        if (report.errors.isNotEmpty()) {
            // The header title is chosen by count: one error uses validation_report_error_title
            // with count 1, while three use validation_report_errors_title with count 3.
            sections.add(
                SpidSection(
                    items = errorItems(report),
                    sectionHeaderItem = SpidItem(
                        layout = "item_detail_header",
                        outputs = arrayListOf(
                            OutputField(
                                type = OutputField.OutputType.LABEL,
                                value = Localizer
                                    .template(if (report.errors.size > 1) R.string.validation_report_errors_title else R.string.validation_report_error_title)
                                    .bind("count", report.errors.size)
                                    .toString(),
                                contentResId = "title"
                            )
                        )
                    )
                )
            )
        }

        // warnings
        if (report.warnings.isNotEmpty()) {
            sections.add(
                SpidSection(
                    items = warningItems(report),
                    sectionHeaderItem = SpidItem(
                        layout = "item_detail_header",
                        outputs = arrayListOf(
                            OutputField(
                                type = OutputField.OutputType.LABEL,
                                value = Localizer
                                    .template(if (report.warnings.size > 1) R.string.validation_report_warnings_title else R.string.validation_report_warning_title)
                                    .bind("count", report.warnings.size)
                                    .toString(),
                                contentResId = "title"
                            )
                        )
                    )
                )
            )
        }

        // A report with no errors and no warnings still produces a view, with an empty sections
        // list; a null report title falls back to the decoded validation_details_title string.
        return SpidView(
            type = SpidView.ViewType.DETAIL,
            sections = sections,
            title = report.title ?: EncodedStringLoader.getDecodedString(R.string.validation_details_title),
            layout = "holder_detail_default"
        )
    }

    private fun errorItems(report: ReportMessages): ArrayList<SpidItem> {
        // Errors and warnings share the same row builder and differ only in the local icon URI.
        return itemsFrom(report, report.errors, "local://ic_error")
    }

    private fun warningItems(report: ReportMessages): ArrayList<SpidItem> {
        return itemsFrom(report, report.warnings, "local://ic_warning")
    }

    private fun itemsFrom(report: ReportMessages, items: ArrayList<ValidationError2>, iconUri: String): ArrayList<SpidItem> {
        // Builds one row per entry in list order, and each row carries its own prebuilt detail
        // response.
        return items.mapTo(ArrayList()) { error ->
            SpidItem(
                layout = "item_generic_simple",
                nextContent = itemDetail(report, error),
                outputs = arrayListOf(
                    OutputField(
                        type = OutputField.OutputType.LABEL,
                        value = error.name,
                        contentResId = "title"
                    ),
                    OutputField(
                        type = OutputField.OutputType.LABEL,
                        value = error.position,
                        contentResId = "text"
                    ),
                    OutputField(
                        type = OutputField.OutputType.IMAGE,
                        value = iconUri,
                        contentResId = "icon"
                    )
                )
            )
        }
    }

    private fun itemDetail(report: ReportMessages, item: ValidationError2): SpidResponse {
        // Each property of the checked item becomes one key/value row, in the order getProperties
        // returns them.
        val items = item.checkedItem.getProperties().mapTo(ArrayList()) {
            SpidItem(
                layout = "item_generic_key_value",
                outputs = arrayListOf(
                    OutputField(
                        type = OutputField.OutputType.LABEL,
                        value = it.key,
                        contentResId = "key"
                    ),
                    OutputField(
                        type = OutputField.OutputType.LABEL,
                        value = it.value,
                        contentResId = "value"
                    )
                )
            )
        }

        // When the entry's position is blank per isBlank, the detail screen uses the report title
        // instead.
        val title = if (StringUtils.isBlank(item.position)) report.title else item.position
        val section = SpidSection(
            items = items,
            sectionHeaderItem = SpidItem(
                layout = "item_generic_simple",
                outputs = arrayListOf(
                    OutputField(
                        type = OutputField.OutputType.LABEL,
                        value = item.name,
                        contentResId = "title"
                    )
                )
            )
        )
        val view = SpidView(
            type = SpidView.ViewType.DETAIL,
            sections = arrayListOf(section),
            title = title,
            layout = "holder_detail_default"
        )

        // Wrapped as a SpidResponse so the row can carry it as nextContent, like any other
        // navigable content.
        return SpidResponse(
            view = view
        )
    }
}
