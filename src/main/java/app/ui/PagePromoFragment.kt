/*
 * Renders one page of a promo pager, chosen by the "extra_page" argument. createView inflates the
 * layout, sets a fixed image and fills the title and subtitle through BundleHelper.bindPageTexts.
 * Page 1 gets fixed texts, and page 2 gets a subtitle in which the accounts reference is colored.
 * Page 0 hides both texts, then loadPromo fetches them from a stream and fades them in. Any other
 * index leaves the layout's texts untouched.
 */
package app.ui

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class PagePromoFragment : DetailFragment() {
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    /**
     * Read once, on first use; missing arguments or a missing key give page 0.
     */
    private val pageIndex: Int by lazy { arguments?.getInt("extra_page") ?: 0 }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedState: Bundle?
    ): View {
        val root = inflater?.inflate(R.layout.lyfpay_pager_layout, container, false)
        val image = root?.findViewById<View>(R.id.main_IV)!! as ImageView
        image.setImageResource(R.drawable.page_promo_fragment)
        titleView = root.findViewById<View>(R.id.title_TV) as? TextView
        subtitleView = root.findViewById<View>(R.id.subtitle_TV) as? TextView
        BundleHelper.bindPageTexts(titleView, subtitleView) { title, subtitle ->
            when (pageIndex) {
                1 -> {
                    title.setText("Comment ça marche ?")
                    subtitle.setText("Synchronisez votre répertoire pour accéder plus facilement à vos contacts. Sélectionnez ensuite un proche et saisissez un montant pour envoyer ou demander de l'argent.")
                }
                // texts of this page are loaded from the service and faded in
                0 -> {
                    // A zero duration hides the texts at once, so nothing shows until loadPromo
                    // fills them.
                    title.animate().alpha(0f).setDuration(0L).start()
                    subtitle.animate().alpha(0f).setDuration(0L).start()
                    loadPromo()
                }
                2 -> {
                    title.setText("Pour accéder au paiement entre amis")
                    val accountsRef = getString(R.string.page_promo_fragment_accounts_ref)
                    val finalText = Localizer.lookup(R.string.page_promo_fragment_final_text)
                            .withArg("app", accountsRef).build().toString()
                    val s = SpannableString(finalText)
                    // The color span runs from the first occurrence of the reference to the end of
                    // the text; e.g. a 20-character text with the reference at index 14 colors
                    // characters 14 through 19.
                    val refStart = finalText.indexOf(accountsRef)
                    val refEnd = finalText.length
                    s.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.page_promo_fragment_foreground_color_span)),
                        refStart,
                        refEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    subtitle.setText(s)
                }
            }
        }
        return root
    }

    // Loads the first page's title and subtitle from the service and fades them in.
    private fun loadPromo() {
        StreamCache.requestStream(EnrollmentTracker().createKey(), object : BaseRouter() {
            override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
                // A response of another type, a null list or an empty list all become null, and
                // the page 0 texts then stay hidden.
                val loaded = (result.response as? TutorialPagesResponse)?.pages?.let {
                    if (ReactiveUtils.isCollectionEmpty(it)) null else it
                }
                if (loaded == null || loaded[0] == null) return
                // Only the first loaded page is used; its texts fade to full opacity over 600 ms.
                titleView?.animate()?.alpha(1f)?.setDuration(600L)?.start()
                titleView?.setText(loaded[0].title)
                subtitleView?.animate()?.alpha(1f)?.setDuration(600L)?.start()
                subtitleView?.setText(loaded[0].subtitle)
            }
        })
    }
}
