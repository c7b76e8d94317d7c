/*
 * Defines the callback contract that dialogs use to report positive, negative, neutral and dismiss
 * outcomes. Only onPositive has no default, and handleEvent from ResultHandler2 is routed to
 * onDismiss. The nested DefaultImpls class holds the no-op dispatchers behind the negative and
 * neutral defaults, along with loose value-conversion helpers. It is also a Lottie content model
 * that yields an EllipseContent.
 */
package app.ui

import android.graphics.PointF
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.animation.content.Content
import com.airbnb.lottie.animation.content.EllipseContent
import com.airbnb.lottie.model.animatable.AnimatablePointValue
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.model.content.CircleShape
import com.airbnb.lottie.model.content.ContentModel
import com.airbnb.lottie.model.layer.BaseLayer

@JvmDefaultWithoutCompatibility
interface ActionListener2 : ResultHandler2 {
    fun onPositive(dialog: BaseDialog)
    fun onNegative(dialog: BaseDialog) = DefaultImpls.dispatchNegative(this, dialog)
    fun onNeutral(dialog: BaseDialog) = DefaultImpls.dispatchNeutral(this, dialog)

    fun onDismiss(dialog: BaseDialog) {}
    /**
     * Because handleEvent is mapped to onDismiss, implementers override onDismiss rather than
     * handleEvent.
     */
    override fun handleEvent(baseDialog: BaseDialog) = onDismiss(baseDialog)

    /**
     * The effect is a (real Lottie) EllipseContent built from a CircleShape of these values. The no-arg constructor leaves
     * everything null and both flags false.
     */
    class DefaultImpls(
        val text:String?,
        val curve: AnimatableValue<PointF, PointF>?,
        val easing: AnimatablePointValue?,
        val enabled:Boolean,
        val visible:Boolean
    ):ContentModel {

        internal constructor() : this(null, null, null, false, false)

        override fun toContent(animationContext: LottieDrawable, composition: LottieComposition, baseLayer: BaseLayer): Content {
            return EllipseContent(animationContext, baseLayer, CircleShape(text, curve, easing, enabled, visible))
        }

        companion object {
            // Default reaction: nothing to do.
            @JvmStatic
            fun dispatchNeutral(listener: ActionListener2?, dialog: BaseDialog) {
            }

            // Default reaction: nothing to do.
            @JvmStatic
            fun dispatchNegative(listener: ActionListener2?, dialog: BaseDialog) {
            }

            @JvmStatic
            fun toBoolean(value: Any?): Boolean {
                // Non-Boolean values go through their text and String.toBoolean, so "TRUE" gives
                // true, while 1 or null gives false.
                return if (value is Boolean) value else toText(value)?.toBoolean() == true
            }

            @JvmStatic
            fun toInt(value: Any?): Int {
                // Doubles are truncated toward zero, so 3.9 gives 3 and -3.9 gives -3. Other types
                // are parsed as text through Double, so "42.7" gives 42, and unparseable text
                // gives 0.
                return if (value == null) 0 else if (value is Int) value else if (value is Double) value.toInt() else try {
                    toText(value)?.toDouble()?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                    0
                }
            }

            @JvmStatic
            fun toDouble(value: Any?): Double {
                // Ints and other non-Double values are read through their text, so 3 gives 3.0;
                // null or unparseable text gives 0.0.
                return if (value == null) 0.0 else if (value is Double) value else try {
                    toText(value)?.toDouble() ?: 0.0
                } catch (e: NumberFormatException) {
                    0.0
                }
            }

            @JvmStatic
            fun toText(value: Any?): String? {
                return if (value == null) null else if (value is String) value else value.toString()
            }

            @JvmStatic
            fun <K, V> castMap(keyClass: Class<out K>, valueClass: Class<out V>, map: Map<*, *>): Map<K, V> {
                val result = HashMap<K, V>()
                for ((key, value) in map) {
                    try {
                        result[keyClass.cast(key)] = valueClass.cast(value)
                    } catch (e: ClassCastException) {
                    }
                }
                return result
            }
        }
    }
}
