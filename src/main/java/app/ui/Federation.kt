/*
 * Numbered federations, each tied to a string resource whose text becomes its url.
 */
package app.ui

enum class Federation(val code: Int, private val urlRes: Int) {
    UNKNOWN(0, R.string.url_piano_unknow),
    CREDIT_MUTUEL_11(11, R.string.url_piano_fede11),
    CREDIT_MUTUEL_NORD_EUROPE(17, R.string.url_piano_fede17),
    CREDIT_MUTUEL_OCEAN(13, R.string.url_piano_fede13),
    CREDIT_MUTUEL_MAINE_ANJOU_BASSE_NORMANDIE(14, R.string.url_piano_fede14),
    CREDIT_MUTUEL_ANTILLES_GUYANE(20, R.string.url_piano_fede20),
    MONABANQ(42, R.string.url_piano_unknow);

    /**
     * Resolved through getString on first access and then cached per constant; MONABANQ reuses
     * UNKNOWN's resource.
     */
    val url: String by lazy { getString(urlRes) }

}
