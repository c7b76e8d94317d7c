package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The customer's consent to a version of the virtual assistant's terms, as the platform's
 * user-consents service returns and receives it.
 */
class UserConsent(
    @SerializedName("versionId")
    var versionId: String? = null,
    @SerializedName("versionUrl")
    var versionUrl: String? = null,
    @SerializedName("hasAccepted")
    var hasAccepted: Boolean = false,
    @SerializedName("date")
    var date: DateValue? = null
) : Serializable {

    /** The version's date as day/month/year, or null when the server sent none. */
    val formattedDate: String?
        get() = date?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)
}
