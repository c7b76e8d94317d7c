/*
 * Analytics keys whose Gson JSON names come from their SerializedName annotations, e.g. ESCALATION
 * is written as "action".
 */
package app.ui

import com.google.gson.annotations.SerializedName

enum class AnalyticsKey {
    @SerializedName(value = "action")
    ESCALATION,
    @SerializedName(value = "spid_id")
    SPID_ID,
    @SerializedName(value = "spid")
    SPID,
    @SerializedName(value = "app")
    APP
}
