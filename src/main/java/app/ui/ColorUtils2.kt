/*
 * Combines two colors through BundleHelper.combine, with the arguments passed in reverse order.
 */
package app.ui

class ColorUtils2 {

    companion object Helper {

        fun swapped(color1: Int, color2: Int): Int {
            return BundleHelper.combine(color2, color1)
        }

    }

}
