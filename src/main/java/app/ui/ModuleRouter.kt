package app.ui

/**
 * Gives the launcher of a feature module.
 */
class ModuleRouter {

    fun getModule(module: AppModule): FeatureLauncher = when (module) {
        AppModule.LYF_PAY -> LyfPayRouter()
    }
}
