/*
 * Serializable session id that Gson maps from the idSessEncrypted key.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SessionId(@SerializedName("idSessEncrypted") val idSesEncrypted: String? = null) : Serializable
