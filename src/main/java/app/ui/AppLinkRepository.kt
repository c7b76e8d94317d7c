/*
 * Maps the request's events to app link configs: empty results are dropped, an error result
 * becomes an error, and a success picks the first link that fits the path. As flatMapSingle merges
 * one Single per event, any error ends the stream.
 */
package app.ui

import io.reactivex.Single
import io.reactivex.Observable

class AppLinkRepository(
    private val request: BaseRequest = MessageListRequest2()
) : CacheManager(), ResourceSource2 {
    override fun loadResource(appLinkPath: String): Observable<AppLinksConfig> {
        return request.events.filter { it !is EmptyResult }.flatMapSingle { event ->
            if (event is ErrorResult) {
                Single.error(event.throwable)
            } else {
                (((event as SuccessResult).response as AppLinkList).appLinks
                    .firstOrNull {
                        // Checks both directions as case-insensitive regexes, e.g. a url of
                        // "/offers/.*" fits the path "/offers/12".
                        appLinkPath.matches(it.url.toRegex(RegexOption.IGNORE_CASE)) ||
                        it.url.matches(appLinkPath.toRegex(RegexOption.IGNORE_CASE))
                    })?.let { link ->
                        Single.just(BundleHelper.toAppLinksConfig(link))
                    } ?: run {
                        // No link matched: a bare Exception made through its no-argument
                        // constructor is emitted as the error.
                        val clz = Exception::class.java
                        val error = try {
                            clz.getDeclaredConstructor().newInstance()
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        Single.error(error)
                    }
            }
        }
    }
}
