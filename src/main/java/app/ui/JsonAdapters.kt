package app.ui

import com.google.gson.Gson
import com.google.gson.TypeAdapter

/**
 * The Gson adapter the generated writers use for a field: the one for the value's own class when
 * it is a subclass of the declared type, else the declared type's.
 */
object JsonAdapters {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> adapterFor(gson: Gson, type: Class<T>, value: T?): TypeAdapter<T> =
        if (value != null && (value as Any).javaClass != type && type.isInstance(value)) {
            gson.getAdapter((value as Any).javaClass) as TypeAdapter<T>
        } else {
            gson.getAdapter(type)
        }
}
