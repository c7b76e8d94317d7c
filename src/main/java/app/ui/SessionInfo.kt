/*
 * A serializable session descriptor. When no argument is given, platform comes from Labels and
 * isFirstSession from SecurePreferences, both evaluated anew for each instance built, and type
 * defaults to IRCC.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class SessionInfo(var platform: String? = Labels.getLabel(),
                       var type: String? = "IRCC",
                       val isFirstSession: Boolean? = SecurePreferences["IRCC_IS_FIRST_SESSION_KEY", TypeToken.get(Boolean::class.javaPrimitiveType), true] as Boolean?,
                       val context: String? = null,
                       val intentionOrigin: String? = null,
                       val mocaId: String? = null,
                       val conversationId: String? = null)
    : Serializable
