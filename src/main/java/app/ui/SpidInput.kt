/*
 * Represents one input element of a form read from JSON through Gson, holding its settings,
 * resolving its layout names and checking it for a validation report. checkSpidValidity runs its
 * checks in a fixed order: position, name or item names, the pre-filled value, the layout, rules
 * for the specific type through the private helpers, and finally each requirement. Every failed
 * check adds to report.errors and makes the result false, while report.warnings entries never
 * change the result. getProperties flattens the same settings into a string map. The setLayout
 * methods turn an Android resource id into a name and store it in both the cache and the
 * serialized field.
 */
package app.ui

import android.util.Base64
import app.ui.SpidInput.InputType.*
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import app.ui.ValidationError2 as ValidationError

/**
 * Every property has a default, so the class can be built with no arguments; SerializedName maps
 * the JSON keys layout, inputItemLayout, dynamicInput and readOnly onto properties with other
 * names.
 */
class SpidInput(
    var type: InputType? = null,
    var placeholder: String? = null,
    var name: String? = null,
    var value: String? = null,
    var title: String? = null,
    var position: String? = null,
    @SerializedName("layout")
    private var layoutName: String? = null,
    var min: String? = null,
    var max: String? = null,
    var step: String? = null,
    var inputItems: ArrayList<ListPickerEntry>? = null,
    @SerializedName("inputItemLayout")
    private var inputItemLayoutName: String? = null,
    var requirements: ArrayList<Requirement>? = null,
    @SerializedName("dynamicInput")
    var isDynamicInput: Boolean = false,
    @SerializedName("readOnly")
    var isReadOnly: Boolean = false,
    var uuid: String? = null,
    var properties: Properties2? = null
) : Serializable, SpidInfo {

    @Transient
    private var layoutCache: String? = null
    @Transient
    private var inputItemLayoutCache: String? = null

    /**
     * The cache wins over the serialized name, and the result goes through toPrefixedKey; it is
     * null when neither is set, which the layout check reports as missing.
     */
    val layout: String? get() = (layoutCache ?: layoutName)?.toPrefixedKey()
    val inputItemLayout: String? get() = (inputItemLayoutCache ?: inputItemLayoutName)?.toPrefixedKey()

    /**
     * Copies only content fields, while type, name, position, layouts, requirements, uuid and
     * flags stay unchanged; inputItems is assigned by reference, so both inputs then share one
     * list.
     */
    fun updateValueFrom(other: SpidInput) {
        min = other.min
        max = other.max
        step = other.step
        value = other.value
        title = other.title
        inputItems = other.inputItems
        placeholder = other.placeholder
    }

    /**
     * Writes both fields, so the name survives serialization through layoutName and is also kept
     * in the transient cache for this instance.
     */
    fun setLayoutFromResource(resId: Int) {
        getResourceName(resId).apply {
            layoutCache = this
            layoutName = this
        }
    }

    fun setInputItemLayoutFromResource(resId: Int) {
        getResourceName(resId).apply {
            inputItemLayoutCache = this
            inputItemLayoutName = this
        }
    }

    fun isLayoutEqualsToResource(resId: Int) =
        layout == getResourceName(resId)

    fun isAtPosition(resId: Int) =
        getResourceName(resId) == position

    /**
     * Yields null when position is null.
     */
    fun positionId(): Int? = position?.getStringResId()

    override fun toString() =
        "Item: input; Type: $type; Value: $value; Position: $position; Layout: $layout; Name: $name"

    override fun getSpidDescription(): String {
        return toString()
    }

    override fun checkSpidValidity(report: ReportMessages, path: String): Boolean {
        // A failed check sets this to false but validation goes on, so one call gathers every
        // error.
        var allIsAwesome = true

        // position
        if (type != InputType.HIDDEN && position == null) {
            // HIDDEN inputs are exempt from needing a position, and a null type is not HIDDEN, so
            // it still needs one.
            report.errors.add(ValidationError("Missing input position", this, path))
            allIsAwesome = false
        } else if (type != InputType.HIDDEN && position?.isBlank() == true) {
            report.errors.add(ValidationError("Empty input position", this, path))
            allIsAwesome = false
        }

        // Validate name or inputItems name
        val items = inputItems
        // For SELECTABLES with a null or non-empty item list, only the item names are checked and
        // the input's own name is not; a SELECTABLES input with an empty list falls through to the
        // name checks below.
        if (type == InputType.SELECTABLES && (items == null || items.isNotEmpty())) {
            // With null items the safe call yields null, null == true is false, and no error is
            // added.
            if (items?.any { it.name.isNullOrEmpty() } == true) {
                report.errors.add(ValidationError("Empty input items name", this, path))
                allIsAwesome = false
            }
        } else if (name == null) {
            report.errors.add(ValidationError("Missing input name", this, path))
            allIsAwesome = false
        } else if (name?.isBlank() == true) {
            report.errors.add(ValidationError("Empty input name", this, path))
            allIsAwesome = false
        }

        // Validate pre-filled value
        if (value?.isNotBlank() == true) {
            // The value is checked only when it is non-blank, so null, "" and "  " skip this
            // block.
            when (type) {
                SCAN -> {
                    try {
                        // This check has side effects: it saves the decoded bytes under /scans/
                        // and downscales the image, and any exception along the way becomes a
                        // warning, not an error.
                        val bytes = Base64.decode(value, Base64.DEFAULT)
                        val savedFile = MediaUtils.saveBytes("/scans/", bytes)
                        MediaUtils.downscaleImageToFile(MyApplication.getAppContext(), "/scans/", savedFile)
                    } catch (e: Exception) {
                        report.warnings.add(ValidationError("Scan value is not a valid base64 image", this, path))
                    }
                }
                SLIDER -> {
                    // Slider values use strict integer parsing: "12" passes and "12.5" fails.
                    try {
                        (value ?: "").toInt()
                    } catch (e: NumberFormatException) {
                        report.errors.add(ValidationError("Slider preset value is not an integer", this, path))
                        allIsAwesome = false
                    }
                }
                NUMBER -> {
                    try {
                        // Parsing uses the device locale, and NumberFormat.parse reads the longest
                        // valid prefix, so "12abc" is accepted while "abc" throws ParseException.
                        value?.let { NumberFormat.getInstance(Locale.getDefault()).parse(it)?.toFloat() }
                    } catch (e: NumberFormatException) {
                        report.errors.add(ValidationError("Number value is not a valid number", this, path))
                        allIsAwesome = false
                    } catch (e: ParseException) {
                        report.errors.add(ValidationError("Number value is not a valid number", this, path))
                        allIsAwesome = false
                    }
                }
                DATE,
                TIME -> {
                    // A date or time that does not parse is only a warning.
                    if (DateValue.parse(value) == null) {
                        report.warnings.add(ValidationError("Date/Time value is not valid", this, path))
                    }
                }
                CHECKBOX -> {
                    // The comparison ignores case, so "TRUE" and "False" are accepted and "1" is
                    // an error.
                    if (!"true".equals(value, ignoreCase = true) && !"false".equals(value, ignoreCase = true)) {
                        report.errors.add(ValidationError("CHECKBOX value is not valid", this, path))
                        allIsAwesome = false
                    }
                }
                LISTPICKER -> {
                    // Any non-blank value triggers this warning.
                    report.warnings.add(ValidationError("Listpicker value is ignored, use inputItem selected property instead", this, path))
                }
                INCREMENTAL_NUMBER -> {
                    if (value?.toIntOrNull() == null) {
                        report.errors.add(ValidationError("Incremental number preset value is not an integer", this, path))
                        allIsAwesome = false
                    }
                }
                else -> {}
            }
        }


        // Layout
        val finalLayout = layout
        // The layout getter is used, so a name set from a resource is checked as well.
        if (type != InputType.HIDDEN && finalLayout == null) {
            report.errors.add(ValidationError("Missing input layout", this, path))
            allIsAwesome = false
        } else if (type != InputType.HIDDEN && finalLayout != null && !SpidValidator.isPackageInstalled(finalLayout)) {
            report.errors.add(ValidationError("Incorrect input layout, this layout is not available or does not exist in the app.", this, path))
            allIsAwesome = false
        }

        // Message errors for each type
        when (type) {
            // A null type is reported only here, after the checks above have already run and
            // treated it as a non-HIDDEN type.
            null -> {
                report.errors.add(ValidationError("Missing or invalid input type", this, path))
                allIsAwesome = false
            }
            HIDDEN -> {
                report.warnings.add(ValidationError("HIDDEN type is deprecated and may no longer works in future versions", this, path))
            }
            SLIDER -> {
                // Each slider bound must be present and parse as an Int, with separate messages
                // for missing and non-integer values; min, max and step are not compared with each
                // other.
                if (min == null || min!!.isBlank()) {
                    report.errors.add(ValidationError("Missing slider min value", this, path))
                    allIsAwesome = false
                } else {
                    try {
                        min!!.toInt()
                    } catch (e: NumberFormatException) {
                        report.errors.add(ValidationError("Slider min value is not an integer", this, path))
                        allIsAwesome = false
                    }
                }
                if (max == null || max!!.isBlank()) {
                    report.errors.add(ValidationError("Missing slider max value", this, path))
                    allIsAwesome = false
                } else {
                    try {
                        max!!.toInt()
                    } catch (e: NumberFormatException) {
                        report.errors.add(ValidationError("Slider max value is not an integer", this, path))
                        allIsAwesome = false
                    }
                }
                if (step == null || step!!.isBlank()) {
                    report.errors.add(ValidationError("Missing slider step value", this, path))
                    allIsAwesome = false
                } else {
                    try {
                        step!!.toInt()
                    } catch (e: NumberFormatException) {
                        report.errors.add(ValidationError("Slider step value is not an integer", this, path))
                        allIsAwesome = false
                    }
                }
            }
            INCREMENTAL_NUMBER -> {
                // The non-short-circuit `and` makes sure the helper always runs and records its
                // errors, even when the input is already invalid.
                allIsAwesome = allIsAwesome and checkIncrementalFieldValidity(report, path)
            }
            LISTPICKER -> {
                if (inputItems.isNullOrEmpty()) {
                    report.errors.add(ValidationError("Listpicker has no inputItems", this, path))
                    allIsAwesome = false
                } else {
                    val inputLayout = inputItemLayout
                    if (inputLayout == null) {
                        report.errors.add(ValidationError("Missing inputItem layout", this, path))
                        allIsAwesome = false
                    } else if (!SpidValidator.isPackageInstalled(inputLayout)) {
                        report.errors.add(ValidationError("Incorrect inputItem layout, this layout is not available or does not exist in the app.", this, path))
                        allIsAwesome = false
                    }
                    // Report the errors of the first item as warnings
                    val previousReport = report.errors
                    // report.errors is swapped for a fresh list, so the first item's errors can be
                    // collected and moved into warnings, and then the original list is restored;
                    // the item's Boolean result is ignored, so the first item never makes the
                    // input invalid, and it is reported under the input's own path.
                    val item = inputItems!![0]
                    report.errors = arrayListOf()
                    item.checkSpidValidity(report, path)
                    report.warnings.addAll(report.errors)
                    report.errors = previousReport

                    if (inputItems!!.size > 1) {
                        // withIndex comes before drop, so the original indexes are kept and the
                        // paths start at inputItems[1].
                        for ((index, item) in inputItems!!.withIndex().drop(1)) {
                            allIsAwesome = allIsAwesome and item.checkSpidValidity(report, path + "/inputItems[" + index + "]")
                        }
                    }
                }
            }
            else -> {
                // Whether this counts as a date input is decided by BundleHelper.isDateInput, not
                // by the type here.
                if (BundleHelper.isDateInput(this)) {
                    allIsAwesome = allIsAwesome and checkDateInputFieldValidity(report, path)
                } else if(type == RATING) {
                    allIsAwesome = allIsAwesome and checkRatingInputValidity(report, path)
                }
            }
        }

        // Each requirement is validated under an indexed path such as path/requirements[0].
        requirements?.let { requirementList ->
            requirementList.forEachIndexed { index, requirement ->
                allIsAwesome = allIsAwesome and requirement.checkSpidValidity(report, path + "/requirements[" + index + "]")
            }
        }

        return allIsAwesome
    }

    /**
     * Messages are collected first and wrapped into errors at the end, and the result is true only
     * when none were added.
     */
    private fun checkIncrementalFieldValidity(report: ReportMessages, path: String): Boolean {
        val errorsList = mutableListOf<String>()

        val maxInt = max?.toIntOrNull()
        val minInt = min?.toIntOrNull()
        val stepInt = step?.toIntOrNull()

        if (maxInt == null) {
            errorsList.add("Incremental number max value is not an integer")
        }
        if (minInt == null) {
            errorsList.add("Incremental number min value is not an integer")
        }
        if (stepInt == null) {
            errorsList.add("Missing incremental number step value")
        }
        // The fallbacks 10 and 0 exist only so the min/max comparison can still run when parsing
        // fails: min "8" with no max gives 10 - 8 = 2 and no extra error, while min "12" with no
        // max gives -2 and the min-bigger-than-max error.
        val max = maxInt ?: 10
        val min = minInt ?: 0
        val diff = max - min
        if (diff < 0) {
            errorsList.add("Incremental number min value is bigger than max value")
        }

        report.errors.addAll(errorsList.map { ValidationError(it, this, path) })

        return errorsList.isEmpty()
    }

    private fun checkDateInputFieldValidity(report: ReportMessages, path: String): Boolean {
        // A null placeholder returns at once, so the length and separator checks are skipped.
        val goodPlaceholder = placeholder ?: run {
            report.errors.add(ValidationError("Placeholder is empty", this, path))
            return false
        }

        val placeholderLength = goodPlaceholder.length

        // With no requirements or no pattern found, patternLength is null and never equals an Int
        // length, so the mismatch error follows; otherwise, for example, a pattern of length 10
        // needs a placeholder of exactly 10 characters.
        val patternLength = requirements?.let { BundleHelper.findDatePattern(it) }?.pattern?.length

        if (placeholderLength != patternLength) {
            report.errors.add(ValidationError("Placeholder doesn't match a valid date format", this, path))
            return false
        }

        if (!BundleHelper.hasSameSeparator(placeholder)) {
            report.errors.add(ValidationError("Placeholder doesn't have the same separator", this, path))
            return false
        }

        return true
    }

    private fun checkRatingInputValidity(report: ReportMessages, path: String): Boolean {
        val errorsList = mutableListOf<String>()

        // Values that fail to parse are replaced by the defaults before checking, so a value of
        // "abc" is treated as 0f and passes.
        val valueFloat = value?.toFloatOrNull() ?: RATING_DEFAULT_VALUE
        val minInt = min?.toIntOrNull() ?: RATING_DEFAULT_MIN
        val maxInt = max?.toIntOrNull() ?: RATING_DEFAULT_MAX
        val stepFloat = step?.toFloatOrNull() ?: RATING_DEFAULT_STEP

        if (valueFloat < 0f) {
            errorsList.add("Value isn't a correct Float (>= 0f)")
        }
        // Min must equal RATING_DEFAULT_MIN; a missing or unparsable min defaults to it and
        // passes.
        if (minInt != RATING_DEFAULT_MIN) {
            errorsList.add("Min can't be different than $RATING_DEFAULT_MIN")
        }
        if (maxInt <= RATING_DEFAULT_MIN) {
            errorsList.add("Max isn't a correct Integer (> 1)")
        }
        // A read-only rating may use another step such as 0.5, but an editable one must use
        // RATING_DEFAULT_STEP.
        if (!isReadOnly && stepFloat != RATING_DEFAULT_STEP) {
            errorsList.add("Step can't be something else than $RATING_DEFAULT_STEP when rating bar is in input mode")
        }
        // For example, a value of 6 with no max compares against the default 5 and fails.
        if (valueFloat > maxInt) {
            errorsList.add("Value is greater than Max (default max is $RATING_DEFAULT_MAX)")
        }

        report.errors.addAll(errorsList.map { ValidationError(it, this, path) })

        return errorsList.isEmpty()
    }

    enum class InputType {
        HIDDEN,
        TEXT,
        PASSWORD,
        DATE,
        LISTPICKER,
        SLIDER,
        CHECKBOX,
        NUMBER,
        SCAN,
        TIME,
        RADIO,
        BAR_CODE_SCANNER,
        RATING,
        SELECTABLES,
        INCREMENTAL_NUMBER;

        /**
         * Return if an InputType is one of the textuals types
         */
        val isTextInput: Boolean
            get() = this == TEXT || this == PASSWORD || this == NUMBER
    }

    /**
     * The keys depend on the type, and a null type includes every optional group; a null type
     * prints as "null", and null lists give "null input items" and "null requirements".
     */
    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()

        map["type"] = type.toString()
        map["name"] = name ?: ""
        map["value"] = value ?: ""
        map["position"] = position ?: ""
        map["layout"] = layout ?: ""

        if (type == null || type == PASSWORD || type == TEXT || type == NUMBER || type == CHECKBOX) {
            map["placeholder"] = placeholder ?: ""
        }

        if (type == null || type == INCREMENTAL_NUMBER || type == SLIDER) {
            map["min"] = min ?: ""
            map["max"] = max ?: ""
            map["step"] = step ?: ""
        }

        if (type == null || type == LISTPICKER || type == RADIO) {
            map["inputItems"] = inputItems?.size.toString() + " input items"
            map["inputItemLayout"] = inputItemLayout ?: ""
        }

        map["requirements"] = requirements?.size.toString() + " requirements"
        map["dynamicInput"] = isDynamicInput.toString()
        map["readOnly"] = isReadOnly.toString()

        return map
    }

    companion object {
        /**
         * These serve checkRatingInputValidity both as fallbacks for unparsable fields and as the
         * bounds it enforces.
         */
        const val RATING_DEFAULT_VALUE = 0f
        const val RATING_DEFAULT_MIN = 1
        const val RATING_DEFAULT_MAX = 5
        const val RATING_DEFAULT_STEP = 1f
    }
}
