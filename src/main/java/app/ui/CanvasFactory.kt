/*
 * Gives callers a Canvas that rounds the corners of each rectangle it draws. It reuses a
 * RoundedCanvas that is passed in, or makes one over a new bitmap. Every drawRect overload turns
 * its rectangle into a RectF and ends in one path-drawing method. That method takes the next
 * corner style from a caller-supplied queue, so the caller fills the queue in drawing order, one
 * entry per rectangle. Once the queue is empty or absent, rectangles get all four corners rounded.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import java.io.Serializable

object CanvasFactory {
    fun create(canvas: Canvas?, w: Int, h: Int, paint: Paint): RoundedCanvas {
        // A canvas that is already rounded is returned as is, so its corner queue and contents
        // carry over.
        return if (canvas is RoundedCanvas) canvas
        else createBitmapCanvas(canvas, w, h, paint)
    }

    private fun createBitmapCanvas(canvas: Canvas?, w: Int, h: Int, paint: Paint): RoundedCanvas {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // With a null canvas nothing is drawn here; later drawing lands in the bitmap, not in the
        // caller's canvas.
        canvas?.drawBitmap(bitmap, 0f, 0f, paint)
        return RoundedCanvas(bitmap)
    }

    interface TutorialPage {

        fun initScroll() {
            setScrollable(true)
        }

        fun setScrollable(enable:Boolean)

        companion object

        class PageData: Serializable {
            var title: String? = null
            var subtitle: String? = null

            init {
                ViewUtils.ImageAsset.verbose("LyfPayTutorialPage cree (constructeur)")
            }

            companion object {
                private const val serialVersionUID: Long = 1L
            }
        }
    }

    class RoundedCanvas(bitmap: Bitmap) : Canvas(bitmap) {

        enum class CornerStyle {
            NONE,
            TOP,
            BOTTOM,
            BOTH
        }

        /**
         * Entries are consumed from the front, one style per drawRect call; null means each
         * rectangle is fully rounded.
         */
        private var cornerProvider : ArrayDeque<CornerStyle>? = null

        fun setCornerProvider(cornerProvider : ArrayDeque<CornerStyle>?) {
            this.cornerProvider = cornerProvider
        }

        override fun drawRect(rect: Rect, paint: Paint) = drawRect(
            RectF(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat()
            ),
            paint
        )

        override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
            drawRect(RectF(left, top, right, bottom), paint)

        /**
         * Path.addRoundRect reads x/y radius pairs for top-left, top-right, bottom-right and
         * bottom-left, so this rounds only the top two corners, by 300.
         */
        private val topRadii = floatArrayOf(300f, 300f, 300f, 300f, 0f, 0f, 0f, 0f)
        private val bottomRadii = floatArrayOf(0f, 0f, 0f, 0f, 300f, 300f, 300f, 300f)
        private val noRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        private val allRadii = floatArrayOf(300f, 300f, 300f, 300f, 300f, 300f, 300f, 300f)

        override fun drawRect(rect: RectF, paint: Paint) {
            val path = Path()
            path.addRoundRect(
                rect, when (cornerProvider?.removeFirstOrNull()) {
                    CornerStyle.TOP -> topRadii
                    CornerStyle.BOTTOM -> bottomRadii
                    CornerStyle.NONE -> noRadii
                    else -> allRadii
                },
                Path.Direction.CW
            )
            super.drawPath(path, paint)
        }
    }
}
