package app.ui

import java.io.Serializable

/**
 * Class to hold values as key/value pairs.
 *
 * @property key     The key
 * @property value   The value
 * @property typedValue Optionally, the value as a type other than String
 * @property name    Optional name
 * @property type    The [EntryStyle]
 */
data class KeyValuePair2 constructor(
    val key: String? = null,
    val value: String? = null,
    val typedValue: Any? = null,
    val name: String? = null,
    val type: EntryStyle = EntryStyle.KEY_VALUE
) : Serializable
