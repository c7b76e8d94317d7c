/*
 * A serializable server response that carries a single view, a tab set, or both; content prefers
 * the view when both are set. processContent hands this response to the view and to each tab's
 * source view. asNewFragmentInstance packs this response and the theme into fragment arguments and
 * picks the fragment class from the content's type.
 */
package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable

class SpidResponse(
    var view: SpidView? = null,
    var tabs: SpidTabs? = null,
    var fromLink: Link? = null,
    var redirectLink: Link? = null,
    var pushInformation: EnrollmentFunction? = null,
    var analysis: ReportMessages? = null,
    var skipValidation: Boolean = false,
    var parentSpidResponse: SpidResponse? = null
) : Serializable, ApiResponse() {

    val content: NavigationScreen? get() = view
        ?: tabs

    fun processContent() {
        view?.processContent(this)
		tabs?.apply {
			sectionHeaderView?.processContent()
			// Inside apply, this is the tabs, so the response itself is passed as
			// this@SpidResponse.
			this.tabViews?.forEach { 
		        it.source?.view?.processContent(this@SpidResponse);
		    }
		}
    }

	fun asNewFragmentInstance(theme: ThemeId? = null): Fragment? =

		content?.let { c ->
			
			val b = BundleHelper.withSerializable(BundleHelper.withSerializable(Bundle(), "SPID_RESPONSE_EXTRA", this), "SPID_THEME_EXTRA", theme)
			
		    // An unlisted view type, or content that is neither SpidView nor SpidTabs, gives null,
		    // so the method returns null.
		    val f = when (c) {
		        is SpidView -> when (c.type) {
					SpidView.ViewType.MENU -> RecyclerHost::class.java
					SpidView.ViewType.FORM -> SpidFormFragment::class.java
					SpidView.ViewType.LIST -> SelectableListFragment::class.java
					SpidView.ViewType.WEB_VIEW -> ConfiguredWebViewFragment::class.java
					SpidView.ViewType.FORM_PDF -> PdfViewerFragment2::class.java
					SpidView.ViewType.DETAIL -> DynamicLoadingErrorFragment::class.java
					else -> null
				}
				is SpidTabs -> when(c.type) { SpidTabs.TabsLayoutType.CAROUSEL -> TechnicalContentFragment::class.java; else -> TabbedPageFragment::class.java }
				else -> null
		    }?.let{ Fragment.instantiate(MyApplication.getAppContext(), it.name, b) }
			
			// Only fragments built for tabs are checked against the Spid fragment interface
			f?.takeIf{ c is SpidTabs && it !is SpidResponseHost }?.let { throw RuntimeException("Spid fragments must conform to SpidFragmentInterface to ensure all Spid features are available") }
			
			// Reached only for a view fragment or for a tab fragment that implements
			// SpidResponseHost; a tab fragment without it has already thrown.
			f
		}
}
