/*
 * A serializable pair in which both the key and the value may be null.
 */
package app.ui

import java.io.Serializable

data class KeyValuePair(val key: String?, val value: String?) : Serializable
