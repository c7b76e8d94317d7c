package app.ui

/**
 * Base of the stores that keep their state in SecurePreferences (ConsentPreferences2,
 * ReviewPromptStore).
 */
abstract class BaseRepository {

    /** The key under which the date the terms were accepted is stored. */
    protected fun getValidatedTermsDate(): String = "VALIDATED_TERMS_DATE"
}
