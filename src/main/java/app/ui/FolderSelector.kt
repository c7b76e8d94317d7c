/*
 * Gives floating action bar listeners a default for "more actions". The actions are copied into an
 * ItemListDialog shown from the view's activity. The integer the dialog reports through
 * setDimensionPx is passed on to onActionClick as the position. A nested deprecated page listener
 * forwards loaded compositions with its stored index and carries static display-metric helpers.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.FragmentActivity

internal interface FolderSelector : FloatingActionBar.ActionListener {

    override fun onMoreActionsClick(view: View?, menuActions: List<ActionItem3>) {
        // A null view, or a context with no activity behind it, ends the call without showing a
        // dialog.
        val context: Context = view?.context ?: return
        val activity: FragmentActivity? = BundleHelper.findActivity(context)
        if (activity != null) {
            val itemListDialog: ItemListDialog = ItemListDialog.create(ReactiveUtils.copyToArrayList(menuActions))
            BundleHelper.showListDialog(
                activity, itemListDialog,
                object : ItemListDialog.ListSelectorListener {
                    override fun setDimensionPx(px: Int) {
                        onActionClick(view, px)
                    }
                }
            )
        }
    }

    @Deprecated("")
    class FolderSelectorCallback : AnimationContext.PageListener {
        private var animationContext: AnimationContext? = null
        private var index = 0

        constructor(animationContext: AnimationContext?, index: Int) {
            this.animationContext = animationContext
            this.index = index
        }

        constructor()

        override fun onResult(composition: AnimationComposition) {
            animationContext!!.onCompositionLoaded(index, composition)
        }

        companion object {
            @JvmStatic
            fun getScreenWidth(resources: Resources): Int {
                return resources.displayMetrics.widthPixels
            }

            @JvmStatic
            fun getDensity(resources: Resources): Float {
                return resources.displayMetrics.density
            }

            @JvmStatic
            fun getVisibleTop(activity: Activity): Int {
                val visibleDisplayFrame = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(visibleDisplayFrame)
                return visibleDisplayFrame.top
            }
        }
    }
}
