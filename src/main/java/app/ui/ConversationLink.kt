/*
 * Serializable data holder for a conversation link; Gson maps its four nullable fields to JSON
 * keys of the same names.
 */
package app.ui

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * `type` is a `val`, fixed at construction, while the other three properties can be reassigned.
 */
open class ConversationLink(@field:SerializedName("conversationId")
                       var conversationId: String? = null,
                       @field:SerializedName("linkGuid")
                       var linkGuid: String? = null,
                       @field:SerializedName("value")
                       var value: String? = null,
                       @field:SerializedName("type")
                       val type: String? = null) : Serializable
