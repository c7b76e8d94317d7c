package app.ui

import android.content.Context
import com.google.gson.reflect.TypeToken
import java.util.Locale

/**
 * The app's languages and the one the user chose (kept in the preferences); without a choice,
 * the device language when the app offers it, else the default language.
 */
object LanguageRegistry {

    private const val SELECTED_LANGUAGE = "SELECTED_LANGUAGE"

    enum class Language(val languageShort: String, val countryShort: String, val languageFull: Int) {
        FRENCH("fr", "FR", R.string.language_french),
        DUTCH("nl", "BE", R.string.language_dutch),
        ENGLISH("en", "GB", R.string.language_english);

        val locale: Locale
            get() = Locale(languageShort, countryShort)

        fun getFullLanguage(context: Context): String = context.getString(languageFull)

        companion object {
            fun fromCode(code: String?): Language? = values().firstOrNull { it.languageShort.equals(code, true) }

            fun getLanguage(code: String?): Language? = fromCode(code)
        }
    }

    private fun supported(): List<Language> =
        EIApplication.getAppContext()?.resources?.getStringArray(R.array.languages)?.mapNotNull { Language.fromCode(it) }
            ?: Language.values().toList()

    fun isSupported(language: Language): Boolean = language in supported()

    fun matches(languageShort: String?, other: String?): Boolean = languageShort.equals(other, true)

    /**
     * The chosen language, or null while the user has chosen none.
     */
    private fun selected(): Language? =
        Language.fromCode(SecurePreferences.get(SELECTED_LANGUAGE, TypeToken.get(String::class.java), ""))

    private fun currentLanguage(): Language =
        selected()
            ?: Language.fromCode(Locale.getDefault().language)?.takeIf { isSupported(it) }
            ?: Language.fromCode(EncodedStringLoader.getDecodedString(R.string.defaultLanguage))
            ?: Language.FRENCH

    /**
     * Saves the choice and applies it to the application's resources.
     */
    fun setLanguage(language: Language) {
        SecurePreferences.put(SELECTED_LANGUAGE, language.languageShort)
        EIApplication.getAppContext()?.let { SessionManager2.setAppLocale(it, language.locale) }
    }

    /**
     * The chosen locale, or null to keep the device's.
     */
    fun getLocale(): Locale? = selected()?.locale

    fun getCurrentLocale(): Locale = currentLanguage().locale

    fun getCurrent(): Locale = getCurrentLocale()

    fun current(): Locale = getCurrentLocale()

    fun getCurrentLanguage(): Locale = getCurrentLocale()

    fun getSelectedLanguage(): Locale = getCurrentLocale()
}
