/*
 * Passes fetchRecord ids on to its ResourceSource2, which is AppLinkRepository by default.
 */
package app.ui

import io.reactivex.Observable

class NumberRepository(private val repository: ResourceSource2 = AppLinkRepository()) {

    fun fetchRecord(id: String): Observable<AppLinksConfig> = repository.loadResource(id)

}
