/*
 * A slider of storytelling screens taken from a ScreenConfig payload. Both cancelling and reaching
 * the last page record the config's version and that new features were seen, then finish the
 * activity.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.ArrayList

@ScreenTitles(titleRes = R.string.storytelling_rebranding_titre,
    subtitleRes = R.string.storytelling_rebranding_titre2,
    textRes = R.string.storytelling_rebranding_texte)
class ScreenListFragment : OnboardingSliderFragment<TitleBlock>() {
    override var items: List<TitleBlock> = ArrayList()

    override val cancelAction: (() -> Unit)? = { onLastPage() }

    override fun createFragment(item: TitleBlock?): BaseFragment = SliderItemFragment.factory.newInstance(item)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Items are set before super.createView, which builds the pages from them. A missing or
        // non-ScreenConfig payload gives an empty list.
        items = (data as? ScreenConfig)?.screens ?: arrayListOf()
        return super.createView(inflater, container, savedInstanceState)
    }

    override fun onLastPage() {
        // The version is stored as -1f when the payload is not a ScreenConfig.
        ConsentPreferences2().setLastSeenNewFeaturesVersion((data as? ScreenConfig)?.version ?: -1f)
        ConsentPreferences2().setHasSeenNewFeatures(true)
        activity?.finish()
    }
}
