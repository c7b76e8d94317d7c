package app.ui

import com.google.gson.annotations.SerializedName

/** Certificate pin entry deserialized with Gson. */
class PinCredentials2(
    val key: String? = null,
    @SerializedName("clear_pin") private var clearPin: String? = null,
) {
    /**
     * Returns the clear pin, prefixed with "sha256/" when it lacks that prefix.
     */
    val pinHash: String?
        get() {
            // A null pin stays null, and an already prefixed value is returned unchanged. Example:
            // "abc" becomes "sha256/abc".
            return if (clearPin?.startsWith("sha256/") == false) {
                "sha256/$clearPin"
            } else {
                clearPin
            }
        }
}
