/*
 * Builds a single slider page from a TitleBlock, which the factory stores in the arguments under
 * the key the lazy itemHolder reads. The page shows the item's titles, then either a Lottie
 * animation or an image. The animation takes precedence whenever lottieURL is non-empty. The image
 * shows only when its URL is non-empty and resolves; otherwise both views keep the visibility set
 * by the layout.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e_i.bad.views.BadTextView
import java.io.Serializable

class SliderItemFragment : ElementListFragment() {

    override val layoutId: Int = R.layout.onboarding_default_slider_item

    private val itemHolder by lazy { arguments?.getSerializable("EXTRA_ITEM_HOLDER") as? TitleBlock }

    companion object {
        @JvmField
        val factory = SliderItemFactory()

        class SliderItemFactory {
            fun newInstance(item: Serializable?) = newInstance(SliderItemFragment::class.java,
                Bundle().apply {
                    putSerializable("EXTRA_ITEM_HOLDER", item)
                }
            )
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.onboarding_default_slider_item, container, false) ?: View(appContext())

        // A null or empty superTitle hides the view with INVISIBLE, which keeps its space, so the
        // subtitle and text keep their positions.
        if (itemHolder?.superTitle.isNullOrEmpty()) {
            view.findViewById<BadTextView>(R.id.title).visibility = View.INVISIBLE
        } else {
            view.findViewById<BadTextView>(R.id.title).text = itemHolder?.superTitle
        }
        view.findViewById<BadTextView>(R.id.subtitle).text = itemHolder?.mainTitle
        view.findViewById<BadTextView>(R.id.text).text = itemHolder?.subTitle

        val imageView = view.findViewById<ImageView>(R.id.image)
        val lottieView = view.findViewById<AutoPlayLottieView>(R.id.lottie)

        if (itemHolder?.lottieURL.isNullOrEmpty().not()) {
            val streamSource = StreamSource()
            // The raw URL passes through StreamSource.buildLottieUrl before the animation is
            // loaded from it.
            lottieView.setAnimationFromUrl(streamSource.buildLottieUrl(itemHolder?.lottieURL ?: ""))
            lottieView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            // A failed animation load triggers nothing further, and the image view stays GONE.
            lottieView.setFailureListener { }

        } else {
            // This runs only when lottieURL is null or empty.
            itemHolder?.imageURL?.let { imageUrl ->
                if (imageUrl.isNotEmpty()) {
                    val routeConfig = SpidRouteHelper.createDefaultConfig()
                    val resolvedUrl = routeConfig.resolveImageUrl(context, imageUrl)
                    // A null resolved URL leaves both views untouched.
                    if (resolvedUrl != null) {
                        SpidViewMapper.loadImage(imageView, resolvedUrl)
                        imageView.visibility = View.VISIBLE
                        lottieView.visibility = View.GONE
                    }
                }
            }
        }
        return view
    }
}
