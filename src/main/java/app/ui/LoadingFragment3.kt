/*
 * Full-screen loading fragment whose theme is looked up through ThemeHost.MapBoundsHelper and
 * applied by cloning the layout inflater. Its factory stores the ThemeId in the fragment
 * arguments.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import com.cm_prod.bad.R

open class LoadingFragment3 : LoadingFragment(), ThemeHost {
	override fun getAnnouncement(): String {
		return resources.getString(R.string.loading_fragment3)
	}

	override fun getTheme2(): ThemeId? = ThemeHost.MapBoundsHelper.getThemeOf(this)

	override val layoutId: Int
		get() {
			return R.layout.spid_fragment_loading_fullscreen
		}

	/**
	 * When there is no theme or cloneInflater returns null, the default inflater is used.
	 */
	override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
		val result = super.onGetLayoutInflater(savedInstanceState)
		val currentTheme = theme
		if (currentTheme != null) {
			val cloned = currentTheme.cloneInflater(result)
			if (cloned != null) {
				return cloned
			}
		}
		return result
	}

	companion object LoadingFragmentFactory {
		/**
		 * Title and subtitle are passed to the shared factory in that order, and either may be
		 * null.
		 */
		fun create(title: String?, subtitle: String?, spidId: ThemeId?): LoadingFragment3 {
			return LoadingFragment.factory.create(LoadingFragment3::class.java, title, subtitle, BundleHelper.putSerializable(Bundle(), "SPID_THEME_EXTRA", spidId))
		}
	}
}
