/*
 * Describes one transaction that Gson reads from JSON keys with the trn_ prefix. Every field is
 * nullable and defaults to null, so a missing key leaves null.
 */
package app.ui

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * label holds a single string and labels holds a list, and each is filled from its own JSON key.
 */
data class Transaction3(
    @SerializedName("has_detail") val hasDetail: Boolean? = null,
    @SerializedName("trn_date") val date: DateValue? = null,
    @SerializedName("trn_label") val label: String? = null,
    @SerializedName("trn_labels") val labels: ArrayList<String>? = null,
    @SerializedName("trn_money") val amount: Money? = null,
    @SerializedName("trn_city") val city: String? = null,
    @SerializedName("trn_type") val type: ActionType? = null,
    @SerializedName("trn_card_rop") val rop: String? = null,
    @SerializedName("trn_card_contract") val contract: String? = null,
    @SerializedName("trn_detail_value") val detailValue: String? = null,
) : Serializable
