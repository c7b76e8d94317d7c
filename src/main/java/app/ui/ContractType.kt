/*
 * Maps contract kinds to style resources: each constant bundles its main, login, onboarding,
 * contrast and web view themes, and parse turns a string code into a constant.
 */
package app.ui

import androidx.annotation.StyleRes

enum class ContractType(
        @get:StyleRes val mainTheme: Int,
        @get:StyleRes val loginTheme: Int,
        @get:StyleRes val onBoardingTheme: Int,
        @get:StyleRes val contrastTheme: Int
        , val spidTheme: Int
) {
    /**
     * PAR and PRO use identical themes, and only YOUNG selects its own styles.
     */
    PAR(R.style.CMGAppTheme, R.style.CMGLoginAppTheme, R.style.OnBoardingTheme, R.style.CMGContrastTheme, R.style.CMGWebviewSpidTheme),
    PRO(R.style.CMGAppTheme, R.style.CMGLoginAppTheme, R.style.OnBoardingTheme, R.style.CMGContrastTheme, R.style.CMGWebviewSpidTheme),
    YOUNG(R.style.CMGJeuneAppTheme, R.style.CMGJeuneLoginAppTheme, R.style.OnBoardingJeuneTheme, R.style.CMGJeuneContrastTheme, R.style.CMGJeuneWebviewSpidTheme);

    companion object {
        /**
         * Matching is exact, so only "JEUNE" gives YOUNG, and any other value, such as "YOUNG"
         * itself, gives PAR.
         */
        fun parse(value: String): ContractType =
                when(value) {
                    "PAR" -> PAR
                    "PRO" -> PRO
                    "JEUNE" -> YOUNG
                    else -> PAR
                }
    }
}
