package app.ui

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

/**
 * Adapters the models' own writeFields use for their non-primitive fields: like Gson's
 * reflective writing, a value whose class is a subclass of the declared type is written with
 * the adapter of its own class.
 */
object DateAdapters {

    @JvmStatic
    fun <T> adapterFor(gson: Gson, type: Class<T>, value: T?): TypeAdapter<T> =
        runtimeAdapter(gson, type, value) ?: gson.getAdapter(type)

    @JvmStatic
    fun <T> adapterFor(gson: Gson, type: TypeToken<T>, value: T?): TypeAdapter<T> =
        runtimeAdapter(gson, type.rawType, value) ?: gson.getAdapter(type)

    /** Lists keep their declared element type: an ArrayList's element type is not known at runtime. */
    @JvmStatic
    fun <T> listAdapter(gson: Gson, type: TypeToken<T>, value: T?): TypeAdapter<T> = gson.getAdapter(type)

    @Suppress("UNCHECKED_CAST")
    private fun <T> runtimeAdapter(gson: Gson, declared: Class<*>, value: T?): TypeAdapter<T>? {
        val runtime = value?.javaClass ?: return null
        return if (runtime != declared && declared.isAssignableFrom(runtime)) {
            gson.getAdapter(runtime) as TypeAdapter<T>
        } else {
            null
        }
    }
}
