/*
 * Pairs the enter and exit animation resources that pushNavigation gives to screens; DEFAULT
 * carries 0 for both.
 */
package app.ui

import com.cm_prod.bad.R

enum class NavigationTransition(val animationIn: Int, val animationOut: Int) {
    DEFAULT(0,0),
    MODAL_START(R.anim.slide_in_up, R.anim.slide_out_down),
    MODAL_FINISH(R.anim.slide_out_down, R.anim.finish_still),
    MODAL_ADD(R.anim.fade_in, R.anim.fade_out),
    MODAL_PREVIOUS(R.anim.fade_in_previous, R.anim.fade_out_previous),
    REPLACE(R.anim.no_animation, R.anim.fade_out)
}
