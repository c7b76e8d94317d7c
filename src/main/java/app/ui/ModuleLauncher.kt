package app.ui

/**
 * Feature modules registered at start, one launcher per module class.
 */
object ModuleLauncher {

    private val modules = LinkedHashMap<Class<out FeatureLauncher>, FeatureLauncher>()

    fun register(module: FeatureLauncher) {
        modules[module.javaClass] = module
    }

    fun getModules(): List<FeatureLauncher> = modules.values.toList()
}
