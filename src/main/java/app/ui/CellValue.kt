/*
 * Holds one cell value as text, with an optional type, format, format expression, note and colour,
 * and turns it into a float for numeric use. getComputedValue chooses a parser from type. The SPID
 * overrides expose the fields as a string map and validate them into a ReportMessages, recording
 * each problem against this cell and the caller's path.
 */
package app.ui

import android.content.Context
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Currency

data class CellValue(
    var value: String,
    var type: ValueType? = null,
    var format: ValueFormat? = null,
    var formatExpression: String? = null,
    var information: String? = null,
    var color: CellColor? = null
) : SpidInfo, Serializable {

    /**
     * AMOUNT takes the parsed amount, or 0 when there is none. FLOAT parses directly and throws
     * NumberFormatException on text such as "12,5". DATE gives epoch milliseconds. A null type is
     * the only case left for the fallback parser.
     */
    fun getComputedValue(): Float {
        return when (this.type) {
            ValueType.AMOUNT -> Money.parse(this.value)?.amount?.toFloat() ?: 0.0f
            ValueType.FLOAT -> this.value.toFloat()
            ValueType.DATE -> {
                val locale = EIApplication.getLocale()
                // The text must match day/month/year followed by 24-hour time with seconds. On a
                // mismatch SimpleDateFormat.parse throws ParseException, so the 0f fallback covers
                // only a null result.
                val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", locale)
                val date = sdf.parse(this.value)
                return date?.time?.toFloat() ?: 0f
            }
            else -> StringUtils.parseFloat(this.value) ?: 0f
        }

    }

    fun isADate(): Boolean {
        return type == ValueType.DATE
    }

    enum class ValueType {
        FLOAT, AMOUNT, DATE;
    }

    /**
     * For the date formats, model holds date/time pattern letters. SIGNED, UNSIGNED and CUSTOM
     * carry an empty model, and CUSTOM relies on formatExpression instead, which checkSpidValidity
     * requires.
     */
    enum class ValueFormat(val model: String) {
        SIGNED(""), UNSIGNED(""), HOUR("HH:mm"), DAY("dd MMM yyyy"), MONTH_SHORT("MM/yy"), MONTH_LONG("MMM yyyy"), CUSTOM("")
    }

    /**
     * Each constant holds a ThemeAttrs styleable index, not a colour value; getColor passes it to
     * ThemeHelper with the caller's Context.
     */
    enum class CellColor(private val color: Int) {
        COLOR_1(R.styleable.ThemeAttrs_chartColor1),
        COLOR_2(R.styleable.ThemeAttrs_chartColor2),
        COLOR_3(R.styleable.ThemeAttrs_chartColor3),
        COLOR_4(R.styleable.ThemeAttrs_chartColor4),
        COLOR_5(R.styleable.ThemeAttrs_chartColor5),
        COLOR_6(R.styleable.ThemeAttrs_chartColor6),
        COLOR_7(R.styleable.ThemeAttrs_chartColor7),
        COLOR_8(R.styleable.ThemeAttrs_chartColor8),
        COLOR_9(R.styleable.ThemeAttrs_chartColor9),
        COLOR_10(R.styleable.ThemeAttrs_chartColor10),
        COLOR_11_TARGET(R.styleable.ThemeAttrs_chartColorTarget),
        COLOR_12_NEUTRAL(R.styleable.ThemeAttrs_chartColorNeutral),
        COLOR_13_INFO(R.styleable.ThemeAttrs_chartColorInfo),
        COLOR_14_WARNING(R.styleable.ThemeAttrs_chartColorWarning),
        COLOR_15_SUCCESS(R.styleable.ThemeAttrs_chartColorSuccess),
        COLOR_16_ERROR(R.styleable.ThemeAttrs_chartColorError);

        fun getColor(context: Context): Int {
            return ThemeHelper.getColorAttr(context, this.color)
        }
    }

    //region SPID
    override fun getSpidDescription(): String {
        return this.toString()
    }

    /**
     * Every key is always written, with unset optional fields mapped to an empty string, so the
     * map has exactly six entries.
     */
    override fun getProperties(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()

        hashMap["value"] = this.value

        hashMap["type"] = this.type?.name ?: ""

        hashMap["format"] = this.format?.name ?: ""

        hashMap["formatExpression"] = this.formatExpression ?: ""

        hashMap["information"] = this.information ?: ""

        hashMap["color"] = this.color?.name ?: ""

        return hashMap
    }

    /**
     * The type check and the CUSTOM format check both run, so one cell can report several
     * problems.
     */
    override fun checkSpidValidity(report: ReportMessages, path: String): Boolean {
        var isValid = true

        when (this.type) {
            null -> {
                report.errors.add(ValidationError2("Missing or invalid output type", this, path))
                isValid = false
            }

            ValueType.AMOUNT -> {
                // A value that Money.parse cannot read adds no message here. Only a parsed
                // amount's currency is checked, first for emptiness and then by
                // Currency.getInstance.
                val money = Money.parse(this.value)
                if (money != null) {
                    if (StringUtils.isEmpty(money.currency)) {
                        report.errors.add(ValidationError2("Missing or invalid amount currency", this, path))
                        isValid = false
                    } else {
                        try {
                            //throws an exception if it is not a valid currency
                            val tmp = Currency.getInstance(money.currency).symbol
                        } catch (ex: Exception) {
                            report.errors.add(ValidationError2("Invalid amount currency", this, path))
                            isValid = false
                        }
                    }
                }
            }

            ValueType.FLOAT -> {
                try {
                    // Parsing follows Float.parseFloat, so forms such as "1e3" also pass.
                    val tmp = this.value.toFloat()
                } catch (ex: NumberFormatException) {
                    report.errors.add(ValidationError2("Value is not a float", this, path))
                    isValid = false
                }
            }

            ValueType.DATE -> {
                val date = DateValue.parse(this.value)
                if (date == null) {
                    // Unlike the other checks, a bad date is reported as a warning, yet it still
                    // makes the result false.
                    report.warnings.add(ValidationError2("Date/Time value is not valid", this, path))
                    isValid = false
                }
            }
        }

        // This check applies whatever the type, null included, and an empty expression counts as
        // missing.
        if (this.format == ValueFormat.CUSTOM) {
            val expression = this.formatExpression
            if (expression == null || StringUtils.isEmpty(expression)) {
                report.warnings.add(ValidationError2("Missing FormatExpression", this, path))
                isValid = false
            }
        }

        return isValid
    }
    //endregion SPID
}
