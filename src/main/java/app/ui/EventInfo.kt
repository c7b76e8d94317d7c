/*
 * A serializable record of an analytics event in which every field is optional. The "groupBy" key
 * maps to escalationGroupTitle. popUpInformations is transient, so Gson and Java serialization
 * both leave it out.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventInfo constructor(
    val id: String? = null,
    val label: String? = null,
    val value: String? = null,
    @SerializedName("groupBy")
    val escalationGroupTitle: String? = null,
    val type: AnalyticsKey? = null,
    val subtype: ContactChannel? = null,
    val intentionOrigin: String? = null,
    val params: ArrayList<KeyValue>? = null,
    val eventType: String? = null,
    @Transient var popUpInformations: PopUpInfo? = null,
) : Serializable
