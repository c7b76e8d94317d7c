package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// The PopUp information, read from JSON
data class PopUpInfo(
    @SerializedName("MocaId") //  Key in JSON
    val mocaId: String? = null,

    @SerializedName("ConversationId")
    val conversationId: String ?= null,

    @SerializedName("PopUpLabel")
    val popupLabel :String ?= null

): Serializable
