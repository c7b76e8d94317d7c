/*
 * Gson fills status, message and link from the updateStatus, updateMessage and updateLink keys;
 * status strings "0", "1" and "2" map to UP_TO_DATE, OPTIONAL and MANDATORY.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpdateInfo(
    @SerializedName("updateStatus") var status: UpdateStatus?,
    @SerializedName("updateMessage") var message: String?,
    @SerializedName("updateLink") var link: String?
) : Serializable {

    enum class UpdateStatus {

        @SerializedName("0")
        UP_TO_DATE,

        @SerializedName("1")
        OPTIONAL,

        @SerializedName("2")
        MANDATORY

    }

}
