/*
 * Shows a single Spid detail page nested inside a host screen, either from a response already
 * supplied through SpidResponseHost or by resolving the link stored in the arguments. newInstance
 * packs the link, the theme and the fullscreen flag into the arguments, and spidLink, fullscreen
 * and the theme lookup read them back later. Every response passes through validateContent before
 * display, and a response that breaks a container rule is replaced by a generated page listing the
 * errors. showContent records the shown content with NavigationStackManager, and onDestroy removes
 * it again.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * This class allows you to load a Spid link or display a SpidResponse inside any other View.
 *
 * You can display :
 * - a Spid detail Page
 * You can not display :
 * - a Spid tab Page
 * - a Spid Redirection
 * - a Spid page with actions, a header, a footer, a refresh or a flowId
 *
 * Content that can not be displayed is replaced by a page listing the validation errors.
 */
class SpidContainerFragment() : Fragment(), ThemeHost, SpidResponseHost {
    override fun getTheme2(): ThemeId?
        = ThemeHost.MapBoundsHelper.getThemeOf(this)

    override fun getResponse2(): SpidResponse?
        = SpidResponseHost.SpidResponseHelper.getResponse(this)

    override fun getView3(): SpidView?
        = SpidResponseHost.SpidResponseHelper.getViewOf(this)


    override fun getLabel(): String
        = SpidResponseHost.SpidResponseHelper.describeHost(this)




    companion object {
        fun newInstance(link: Link, theme: Int, fullscreen : Boolean = false) : SpidContainerFragment {

            val bundle = Bundle()
            // The keys must stay identical to the ones read back by spidLink and fullscreen below.
            bundle.putSerializable("SPID_LINK_EXTRA", link)
            bundle.putSerializable("SPID_THEME_EXTRA", ThemeId(theme))
            bundle.putSerializable("SPID_CONTAINER_STATE_FULLSCREEN", fullscreen)

            return BaseFragment.newFragment(SpidContainerFragment::class.java, bundle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.spid_container, container, false)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val i = super.onGetLayoutInflater(savedInstanceState)
        // With no theme, or when cloneInflater returns null, the inflater from super is used
        // unchanged.
        val theme = theme2 ?: return i
        return theme.cloneInflater(i) ?: i
    }

    val spidLink: Link? by lazy {
        (arguments?.getSerializable("SPID_LINK_EXTRA") as? Link)
    }

    /**
     * This is null when the arguments or the flag are missing or not a Boolean. The presenter
     * builders compare with == true, so null falls back to the default presenters.
     */
    val fullscreen: Boolean? by lazy {
        arguments?.let { arg -> arg["SPID_CONTAINER_STATE_FULLSCREEN"] as? Boolean }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A supplied response wins. showContent returns Unit, so the elvis branch, and with it the
        // link load, runs only when response2 is null.
        response2?.let { showContent(it) } ?: spidLink?.let { loadSpidLink(it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        // This mirrors the push that showContent makes when it displays content, removing the
        // navigation entry for response2's content.
        response2?.content?.let { NavigationStackManager.removeNavigation(it) }
    }

    private fun loadSpidLink(link: Link) {
        val liveData = SpidLinkResolver().createSpidFlow(link, this)
        // The router pairs a link presenter that can retry with either a fullscreen or a default
        // presenter, plus the optional event filter. On success only SpidResponse results are
        // displayed, and any other result is dropped.
        StreamCache.requestStream(liveData,
                object : BaseRouter(
                        createLinkPresenter(link,this),
                        createPresenter(this, theme2),
                        BundleHelper.presenterFactory.eventFilterProvider?.invoke(this)
                ) {
                    override fun handleCommand(key: StreamKey, result: SuccessResult) {
                        (result.response as? SpidResponse)?.let { content -> showContent(content) }
                    }
                })
    }

    private fun createPresenter(fragment: Fragment, theme: ThemeId?): SubscriptionHolder {
        return if (fullscreen == true) {
            BundleHelper.presenterFactory.createPresenterFullscreen(fragment, theme)
        } else {
            BundleHelper.presenterFactory.createPresenterDefault(fragment, theme)
        }
    }

    // the retry action reloads the same link
    private fun createLinkPresenter(link : Link, fragment : Fragment) : ItemHandler {
        return if (fullscreen == true) {
            BundleHelper.presenterFactory.createLinkPresenterFullscreen(fragment, { loadSpidLink(link) }, theme2)
        } else {
            BundleHelper.presenterFactory.createLinkPresenterDefault(fragment, { loadSpidLink(link) }, theme2)
        }

    }

    private fun validate(response: SpidResponse?): ReportMessages = validateContent(response)

    private fun hasNoErrors(messages: ReportMessages): Boolean = messages.errors.isEmpty()

    private fun buildContent(messages: ReportMessages): SpidResponse {
        // The error page carries the messages and no tabs. It then gets a freshly built detail
        // view after processContent has run against it, and skipValidation is set on the page.
        val page = SpidResponse(ValidationDetailMapper.buildDetail(messages), null, null, null, null, messages, false, null)
        page.tabs = null

        val detailView = ValidationDetailMapper.buildDetail(messages)
        detailView.processContent(page)

        page.view = detailView
        page.skipValidation = true
        return page
    }

    fun showContent(response: SpidResponse?) {
        val activity = FragmentHelper.getHostActivity(this) ?: return
        // Validation runs even for a null response, which produces the empty-view error page
        // rather than nothing.
        val messages = validate(response)
        val fragment: Fragment? = if (hasNoErrors(messages)) {
            // This branch is only reached with no errors. A null response or null content then
            // ends the call without adding any fragment.
            response ?: return
            val content = response.content ?: return
            NavigationStackManager.pushActivity(activity.javaClass, content)
            response.asNewFragmentInstance(theme2)
        } else {
            val page = buildContent(messages)
            page.asNewFragmentInstance(theme2)
        }

        // The nested fragment is added only when both it and the spid_container view exist, so a
        // call after the view is gone does nothing.
        val containerView = view?.findViewById<View>(R.id.spid_container)
        BundleHelper.safeLet(fragment,containerView) { f, _ ->
            FragmentHelper.addNestedFragment(this, f, R.id.spid_container, false, null, null, null)
        }
    }

    /**
     * The checks form one else-if chain, so at most one error is reported: the first broken rule,
     * in the order tabs, redirect, missing view, non-DETAIL type, actions, header, footer,
     * refresh, flowId. For example, a response with both tabs and a redirect link reports only the
     * tab error.
     */
    private fun validateContent(response: SpidResponse?): ReportMessages {
        val messages = ReportMessages("SpidContainer")
        val spid = SpidContainerValidator()

        // With a null response, tabs and redirectLink read as null through the safe calls, so the
        // chain reaches the empty-view error.
        val view = response?.view

        if (response?.tabs != null) {
            messages.errors.add(ValidationError2("Container can't display tab", spid, ""))

            // page must not redirect to another link
        } else if (response?.redirectLink != null) {
            messages.errors.add(ValidationError2("Container can't redirect to another link", spid, ""))

        }

        // view cant be displayed
        else if (view == null) {
            messages.errors.add(ValidationError2("The given view is empty", spid, ""))

            // only detail type accept
        } else if (view.type != SpidView.ViewType.DETAIL) {
            messages.errors.add(ValidationError2("Container only accept DETAIL page. You should use holder_detail_default layout and type DETAIL", spid, ""))

            // no action permit
        } else if ( (view.actions != null) && view.actions!!.isNotEmpty()) {
            messages.errors.add(ValidationError2("actions unauthorized in container", spid, ""))

            // no header permit
        } else if ( (view.headerItem) != null) {
            messages.errors.add(ValidationError2("headerItem unauthorized in container", spid, ""))

            // no footer permit
        } else if ( (view.footerItem) != null) {
            messages.errors.add(ValidationError2("footerItem unauthorized in container", spid, ""))

            // no refresh permit
        } else if ( (view.refresh) != null) {
            messages.errors.add(ValidationError2("refresh unauthorized in container", spid, ""))

        } else{

            // no flowid permit
            val text = view.flowId
            // A blank flowId, such as only spaces, is accepted; only non-blank text fails.
            if ( text != null && text.isBlank() == false) {
                messages.errors.add(ValidationError2("flowId unauthorized in container", spid, ""))

            }
        }

        return messages
    }
}
