/*
 * Holds the pin reply fields mapped by their Gson names, plus an activity flag.
 */
package app.ui

import com.google.gson.annotations.SerializedName

class PinCertificateResponse : ResponseData() {

    @SerializedName("clear_pin")
    var bankHostnameSpki: String? = null

    @SerializedName("clear_apic_pin")
    var apicHostnameSpki: String? = null

    @SerializedName("clear_pfm_pin")
    var pfmHostnameSpki: String? = null

    @SerializedName("pin")
    var signedHash: String? = null

    @JvmField
    var act_flag = 0

    @SerializedName("dt_start")
    var dateStart: DateValue? = null

    @SerializedName("dt_end")
    var dateEnd: DateValue? = null

    @SerializedName("additional_pins")
    var additionalPins: ArrayList<PinCredentials>? = null

    /**
     * act_flag starts at 0, so isActive is true until a non-zero value, say 1, is set.
     */
    val isActive: Boolean
        get() = act_flag == 0
}
