/*
 * Turns a link into a keyed, deferred stream of ApiResult values. Subscribing runs emitSpid, which
 * shows any confirmation and then calls resolveNavigation. That step either goes through an
 * authentication screen, hands native links to registered handlers, or fetches a response on the
 * io scheduler. fetchSpidResponse attaches the parent and source link to the response, then may
 * follow a redirect or a push enrolment screen back through observeSpid.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.UUID

class SpidLinkResolver {

    /**
     * Nothing runs here until the returned observable is subscribed, because observeSpid defers
     * its work.
     */
    fun createSpidFlow(link: Link, fragment: Fragment?, parent: SpidResponse? = null): CachedRequest {
        val request = describeLink(link)
        val observable = observeSpid(link, fragment, parent)
        return CachedRequest(request, observable)
    }

    /**
     * Before navigating, analytics are reported except for TAB streams and dynamic links. The
     * retry after authentication omits the parent, so it is null there.
     */
    private fun resolveNavigation(link: Link, fragment: Fragment?, parent: SpidResponse? = null): Observable<ApiResult> {
        // This branch runs when the link requires authentication and
        // SessionManager.isAuthenticated() returns false.
        if (link.prerequisites?.isAuthenticated == true && !SessionManager.isAuthenticated()) {
            // The link needs authentication first: start the screen built for it and continue with its result
            return fragment?.let { f ->
                f.activity?.let { activity ->
                    val (intent, first) = LinkActivity.buildLaunch(f, link)

                    activity.startActivity(intent)
                    // An EmptyMarkerTwo success ends in a plain success. Any other
                    // non-SpidResponse success reruns this method, which checks authentication
                    // again. Other results pass through. A missing fragment, activity or first
                    // result gives ErrorResult.
                    first?.flatMap { r ->
                        if (r is SuccessResult && r.response is EmptyMarkerTwo) {
                            Observable.just(SuccessResult())
                        } else if (r is SuccessResult && r.response !is SpidResponse) {
                            resolveNavigation(link, fragment)
                        } else {
                            Observable.just(r)
                        }
                    }
                }
            } ?: Observable.just(ErrorResult())
        } else {
            (if (link.streamType == LoadType.TAB || link.isDynamic == true) null else link)?.analytics?.let { analytics ->
                ComponentRegistry.callbacks.listCallback?.invoke(analytics)
            }

            // Native links succeed at once after handing off. A scheme matched by URL prefix goes
            // to the action handler, and otherwise the optional link opener is used.
            return if (link.type == Link.LinkType.NATIVE) {
                Link.LinkScheme.findByUrlPrefix(link.url)?.let { screen ->
                    ComponentRegistry.linkActionHandler.actionHandler.invoke(link, fragment, screen)
                } ?: run {
                    ComponentRegistry.linkActionHandler.linkOpener?.invoke(link, fragment)
                }
                Observable.just(SuccessResult())
            } else {
                fetchSpidResponse(link, fragment, parent)
                    .subscribeOn(Schedulers.io())
            }
        }
    }

    /**
     * Only successes carrying a SpidResponse get the parent and link attached and may start a
     * follow-up. Every other event passes through unchanged.
     */
    private fun fetchSpidResponse(link: Link, fragment: Fragment?, parent: SpidResponse?): Observable<ApiResult> {
        return ComponentRegistry.sdkConfig.requestFactory.invoke(link).events
            .flatMap { d ->
                if (d is SuccessResult) {
                    val response = d.response as? SpidResponse
                    response?.parentSpidResponse = parent
                    response?.view?.parentSpidResponse = parent
                    response?.tabs?.parentSpidResponse = parent
                    // These are read before processContent runs, and the follow-up choice uses
                    // these values.
                    var redirectLink = response?.redirectLink
                    var pushInformation = response?.pushInformation

                    // Oversized parameter payloads are cleared once sent, before the link is kept
                    // in the response
                    link.additionalParameters?.forEach {
                        // A parameter holding 60000 bytes is emptied and logged, while exactly
                        // 50000 bytes is kept.
                        if ((it.data?.size ?: 0) > 50000) {
                            it.data = byteArrayOf()
                            AppLog.warn("Exceed size limit, couldn't add parameter : $it")
                        }
                    }

                    response?.let {
                        it.fromLink = link
                        it.content?.streamType = link.streamType
                        it.processContent()
                        if (SpidValidator.enabled && link.isDynamic != true) {
                            SpidValidator.validate(it)
                        }
                    }

                    when {
                        // A redirect wins over push information and starts a new flow without the
                        // parent.
                        redirectLink != null -> {
                            observeSpid(redirectLink, fragment)
                        }
                        pushInformation != null -> {
                            fragment?.let { f ->
                                f.activity?.let { activity ->
                                    val (intent, first) = EnrollActivity.buildLaunch(f, pushInformation)
                                    activity.startActivity(intent)
                                    // A Link returned on success is resolved with the same parent,
                                    // and any other result is emitted as is.
                                    first?.flatMap { r -> ((r as? SuccessResult)?.response as? Link)?.let { observeSpid(it, fragment, parent) } ?: Observable.just(r) }
                                }
                            } ?: Observable.just(ErrorResult())
                        }
                        else -> Observable.just(d)
                    }
                } else {
                    Observable.just(d)
                }
            }
    }

    /**
     * flatMap flattens the single inner observable that emitSpid emits.
     */
    private fun observeSpid(link: Link, fragment: Fragment?, parent: SpidResponse? = null): Observable<ApiResult> {
        return Observable.create<Observable<ApiResult>> { emitSpid(link, fragment, this, parent, it) }
            .flatMap { it }
    }

    private fun describeLink(link: Link): StreamKey {
        // Dynamic links get a random UUID, so their keys never repeat. Other links put "null"
        // there, so equal fields give equal keys.
        val uuid = if (link.isDynamic == true) UUID.randomUUID() else null
        return StreamKey("SPID_ENTRY ${link.url} ${link.type} ${link.parameters} ${link.additionalParameters} $uuid")
    }

    companion object {

        private fun emitSpid(link: Link?, fragment: Fragment?, resolver: SpidLinkResolver, parent: SpidResponse?, emitter: ObservableEmitter<Observable<ApiResult>>) {
            // A null link emits nothing and does not complete.
            if (link == null) return
            val c = link.confirmation
            if (c != null) {
                // Without a fragment manager no confirmation can be shown and an error is emitted
                if (fragment?.fragmentManager == null) {
                    emitter.onNext(Observable.just(ErrorResult()))
                    emitter.onComplete()
                    return
                }
                fragment.let { f ->
                    f.fragmentManager?.let { fm ->
                        DialogHelper.showAlert(fm, c, ThemeHelper.getFragmentOwner(f)) { confirmation: Boolean ->
                            if (confirmation) {
                                // Declining the dialog ends with a success rather than an error.
                                emitter.onNext(resolver.resolveNavigation(link, fragment, parent))
                            } else {
                                emitter.onNext(Observable.just(SuccessResult()))
                            }

                            emitter.onComplete()
                        }
                    }
                }
            } else {
                emitter.onNext(resolver.resolveNavigation(link, fragment, parent))
                emitter.onComplete()
            }
        }
    }
}
