/*
 * Serializable contract for values carrying an optional string key, such as Shape.
 */
package app.ui

import java.io.Serializable

interface KeyedValue : Serializable {
    /**
     * Shape narrows this to non-null, for example "SQUARE".
     */
    val keyValue: String?
}
