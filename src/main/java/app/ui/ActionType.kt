/*
 * Maps server action codes to action types, each holding a clickable flag read from feature flags
 * when the enum loads and an optional title resource.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class ActionType
private constructor(private val clickable: Boolean, val titleRes: Int?) : Serializable {

    DEFAULT(FeatureFlags.isDefaultActionClickable(), null),

    @SerializedName("PM") SMALL_AMOUNTS_GROUPING(FeatureFlags.isSmallAmountsGroupingClickable(), R.string.card_consumption_small_amounts_grouping),

    @SerializedName("CHQ") CHECK(FeatureFlags.isCheckClickable(), R.string.checkbook_order_title);

    fun isClickable(detail: OperationDetail?): Boolean {
        return when (this) {
            // A check needs its flag and a non-blank detail value; a null detail counts as blank.
            CHECK -> clickable && !detail?.value.isNullOrBlank()
            else  -> clickable
        }
    }

    companion object Lookup {

        fun fromCode(value: String?): ActionType {
            val default = DEFAULT

            // Any other code, null included, falls back to DEFAULT.
            return when (value) {
                "PM"  -> SMALL_AMOUNTS_GROUPING
                "CHQ" -> CHECK
                else  -> default
            }
        }
    }
}
