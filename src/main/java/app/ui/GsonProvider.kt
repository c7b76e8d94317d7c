/*
 * Builds one shared Gson instance, lazily on first access, with custom adapters for money, dates,
 * primitive ints, decimals and IBANs, and with HTML escaping turned off; the gson property and
 * getGson return that same instance.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

object GsonProvider
{
    private val TYPE_ADAPTERS = mapOf<Type, Any>(
        Money::class.java to ConnectionResponse.AmountAdapter(),
        DateValue::class.java to ConnectionResponse.DateAdapter(),
        Int::class.javaPrimitiveType!! to ConnectionResponse.IntegerAdapter(),
        Money2::class.java to ConnectionResponse.DecimalAdapter(),
        Iban::class.java to ConnectionResponse.RawValueAdapter()
    )

    private val gsonLazy: Gson by lazy {
        val builder = GsonBuilder()

        // Each adapter is registered for its exact type, so subclasses of these types do not pick
        // it up.
        TYPE_ADAPTERS.forEach { (typeToken, adapter) -> builder.registerTypeAdapter(typeToken, adapter) }

        builder
            .disableHtmlEscaping()
            .create()
    }

    val typeAdapters: Map<Type, Any>
        get() = TYPE_ADAPTERS

    @get:JvmName("gsonValue")
    val gson: Gson
        get() = gsonLazy

    @JvmStatic
    fun getGson(): Gson = gsonLazy
}
