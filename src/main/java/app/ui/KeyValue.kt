package app.ui

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Represents a key/value pair.
 *
 * @property key Key.
 * @property value Value.
 */
data class KeyValue(
    @SerializedName("Key")
    val key: String? = null,
    @SerializedName("Value")
    val value: String? = null,
) : Serializable {
    /**
     * The printed name is "T", not the class name.
     */
    override fun toString() = "T(key=$key, value=$value)"
}
