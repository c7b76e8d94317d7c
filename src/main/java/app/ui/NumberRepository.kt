package app.ui

/**
 * Defaults to AppLinkRepository. Pass another ResourceSource2 to substitute it.
 */
class NumberRepository(private val repository: ResourceSource2 = AppLinkRepository()) {

    fun fetchRecord(id: String): AsyncResult<AppLinksConfig> = repository.loadResource(id)

}
