/*
 * Roles that Gson maps to and from the lowercase JSON names.
 */
package app.ui

import com.google.gson.annotations.SerializedName

enum class UserRole {
    @SerializedName("client") CLIENT,
    @SerializedName("advisor") ADVISOR,
    @SerializedName("technical") TECHNICAL
}
