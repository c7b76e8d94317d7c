/*
 * A date picker item that defaults to an hour-minute formatter; picking, storage and listeners
 * work exactly as in DatePickerItem.
 */
package app.ui

open class TimePickerItem(
    id: Int,
    dateRequester: (DateValue?, (DateValue) -> Unit) -> Unit,
    initialTime: DateValue? = null,
    overrideTitle: String?=null,
    hint:String?=null,
    listener:((DateValue)->Unit)?=null,
    formatter: Formatter=DateValue.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER
): DatePickerItem(id, dateRequester, initialTime, overrideTitle, hint, listener, formatter)
