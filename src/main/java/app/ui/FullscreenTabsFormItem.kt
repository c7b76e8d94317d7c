/*
 * TabPagerFormItem variant whose only difference is its default layout, the fullscreen embedded
 * tab layout; a caller may still pass another layout.
 */
package app.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R

class FullscreenTabsFormItem(fragmentManager: FragmentManager,
                             tabs: List<Pair<String, BaseFragment>>,
                             @LayoutRes
                             layoutId: Int = R.layout.re_molecule_fullscreen_embedded_tab
) : TabPagerFormItem(fragmentManager, tabs, layoutId)
