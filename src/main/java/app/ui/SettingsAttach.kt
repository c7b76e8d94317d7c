package app.ui

/**
 * Asks the PfmSelectionService it receives to fetch by category with the stored AnalysisSettings.
 */
class SettingsAttach(private val settings: AnalysisSettings) : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.fetchByCategory(settings)
}
