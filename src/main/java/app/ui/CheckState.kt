/*
 * Two-state check flag that Gson maps to lowercase "checked" and "unchecked".
 */
package app.ui

import com.google.gson.annotations.SerializedName

enum class CheckState {
    @SerializedName("checked") CHECKED,
    @SerializedName("unchecked") UNCHECKED
}
