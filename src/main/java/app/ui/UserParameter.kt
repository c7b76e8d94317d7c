/*
 * A preference entry as a name/value pair, whose value is read either as an analysis period or as
 * an on/off flag.
 */
package app.ui

import java.io.Serializable

class UserParameter : Serializable {
    var name: String? = null /*Nom du type de paramètre (ex : PFMINIT)*/
    var value: String? = null /*Valeur du paramètre*/


    /**
     * A null value, or any text that is not a PeriodType constant name (e.g. "foo"), gives
     * LAST_31_DAYS; parse failures are logged.
     */
    fun getAnalysisPeriod(): PeriodSelection.PeriodType {
        val currentValue = value ?: return PeriodSelection.PeriodType.LAST_31_DAYS
        var periodType: PeriodSelection.PeriodType
        try {
            periodType = PeriodSelection.PeriodType.valueOf(currentValue)
        } catch (e: Exception) {
            ViewUtils.ImageAsset.error("Unable to convert PFMINIT analysis period fallback to LAST_31_DAYS : $e")
            periodType = PeriodSelection.PeriodType.LAST_31_DAYS
        }
        return periodType
    }

    /**
     * True only when the name equals key and the value is exactly "1"; "true" or null give false.
     */
    fun isEnabled(key: String): Boolean {
        return name == key && value == "1"
    }
}
