/*
 * Draws a text summary of a chart's focused point (its date, its operation count with their total,
 * and a balance amount) into a chart area inset by a side margin on each side and placed below
 * chartModel's bitmapHeight. Sizes come from chartModel once at construction. The labels are
 * rebuilt from chartModel.focusedPoint on every content draw. drawChart keeps the rendering in a
 * bitmap and reuses it until setNeedsRedraw(true), but only fills that bitmap while
 * chartModel.touching is false. drawScrolled always draws directly, shifted vertically by an
 * offset. clipRect is a single shared Rect, used both as the clip and as the background bounds.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.internal.view.SupportMenu
import com.cm_prod.bad.R

class BalanceChartView(context: Context, private val chartModel: ChartView2) : View(context) {

    private val backgroundPaint: Paint
    private val axisTextPaint: Paint
    private val titlePaint: Paint
    private val amountPaint: Paint
    private val valuePaint: Paint

    private val chartHeight: Int
    private val chartWidth: Int
    private val sideMargin: Int

    private var bitmap: Bitmap? = null
    private var bitmapCanvas: Canvas? = null

    private val positiveColor = ContextCompat.getColor(context, R.color.txBlue)
    private val density = context.resources.displayMetrics.density
    private val padding = (10.0f * this.density).toInt()
    private val titleLineHeight: Int
    private val lineGap = (2.0f * this.density).toInt()
    private val smallGap = (5.0f * this.density).toInt()

    private var countLabel: String
    private var amountLabel: String
    private var amountLabel2: String
    private var dateLabel: String

    private var clipRect = Rect()

    private var needsRedraw = true
    private var currentPoint: PointSummary? = null

    private val bitmapPaint: Paint

    init {
        countLabel = ""
        amountLabel = ""
        amountLabel2 = ""
        dateLabel = ""
        sideMargin = (80.0f * this.density).toInt()
        chartHeight = chartModel.chartHeight - chartModel.bitmapHeight
        // Example: a chartModel height of 600 with bitmapHeight 100 gives 500. At density 2,
        // sideMargin is 160, so a chartModel width of 1080 leaves 760 after both margins are
        // subtracted.
        chartWidth = chartModel.chartWidth - (sideMargin shl 1)
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.setColor(0)
        axisTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        axisTextPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        // Each text size is the Paint's starting size scaled by a factor and by density. Titles,
        // amounts and values share one size, and axis text is slightly smaller.
        axisTextPaint.setTextSize(axisTextPaint.getTextSize() * 1.1f * this.density)
        axisTextPaint.setTypeface(Typeface.SANS_SERIF)
        titlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE)
        titlePaint.setTypeface(Typeface.SANS_SERIF)
        titlePaint.setTextSize(titlePaint.getTextSize() * 1.3f * this.density)
        amountPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        amountPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        amountPaint.setTypeface(Typeface.SANS_SERIF)
        amountPaint.setTextSize(amountPaint.getTextSize() * 1.3f * this.density)
        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE)
        valuePaint.setTypeface(Typeface.SANS_SERIF)
        valuePaint.setTextSize(valuePaint.getTextSize() * 1.3f * this.density)
        // drawLabels uses the title text size as the line height when spacing its rows.
        titleLineHeight = titlePaint.getTextSize().toInt()
        bitmapPaint = Paint()
    }

    fun getSideMargin(): Int {
        return sideMargin
    }

    fun getChartHeight(): Int {
        return chartHeight
    }

    /**
     * The passed Rect becomes the shared clipRect, so later setClipBounds calls write into the
     * caller's object.
     */
    internal fun setRect(rect: Rect) {
        clipRect = rect
    }

    fun setNeedsRedraw(value: Boolean) {
        needsRedraw = value
    }

    fun drawChart(canvas: Canvas) {
        canvas.save()
        canvas.translate(sideMargin.toFloat(), chartModel.bitmapHeight.toFloat())
        // Each cached redraw allocates a fresh bitmap and clears needsRedraw. While the chart is
        // touched, content is drawn straight to the canvas and the flag stays set, so the first
        // draw after the touch ends builds the cache.
        if (needsRedraw && !chartModel.touching) {
            // Render once into a cached bitmap while the chart is not being touched
            val bitmap =
                Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888)
            this.bitmap = bitmap
            val newCanvas = Canvas(bitmap)
            bitmapCanvas = newCanvas
            drawContent(newCanvas, 0)
            needsRedraw = false
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint)
        } else if (needsRedraw) {
            drawContent(canvas, 0)
        } else {
            // If no redraw is pending and no bitmap has ever been created, nothing is drawn.
            val cachedBitmap = this.bitmap
            if (cachedBitmap != null) {
                canvas.drawBitmap(cachedBitmap, 0.0f, 0.0f, bitmapPaint)
            }
        }
        canvas.restore()
    }

    fun drawScrolled(canvas: Canvas, offset: Int) {
        canvas.save()
        // Example: an offset of -50 moves drawing up 50 pixels, and the clip keeps only rows from
        // 50 downward, so nothing appears above bitmapHeight. Positive offsets are not clipped.
        canvas.translate(sideMargin.toFloat(), (chartModel.bitmapHeight + offset).toFloat())
        if (offset < 0) {
            setClipBounds(0, -offset, chartWidth, chartHeight)
            canvas.clipRect(clipRect)
        }
        drawContent(canvas, offset)
        canvas.restore()
    }

    private fun drawContent(canvas: Canvas, offset: Int) {
        // updateLabels must run before drawLabels so the texts and paint colours match the current
        // focused point.
        drawBackground(canvas, offset)
        updateLabels()
        drawLabels(canvas)
    }

    private fun drawBackground(canvas: Canvas, offset: Int) {
        // This overwrites clipRect after drawScrolled has already applied it as a clip, so the
        // canvas clip itself is unchanged.
        setClipBounds(0, -offset, chartWidth, chartHeight + offset)
        canvas.drawRect(clipRect, backgroundPaint)
    }

    private fun setClipBounds(left: Int, top: Int, right: Int, bottom: Int) {
        clipRect.left = left
        clipRect.right = right
        clipRect.top = top
        clipRect.bottom = bottom
    }

    private fun drawLabels(canvas: Canvas) {
        // currentPoint is set to the focused point's own transaction, or null when nothing is
        // focused, even when updateLabels showed the neighbour's data.
        currentPoint = chartModel.focusedPoint?.transaction
        // Values start to the right of the wider of the count label and the balance title, so both
        // value texts line up in one column.
        val labelWidth = kotlin.math.max(titlePaint.measureText(countLabel), titlePaint.measureText(
            getDecodedString(R.string.gls_message018)
        )).toInt()
        val left = padding
        val dateY = smallGap + left
        canvas.drawText(dateLabel, left.toFloat(), dateY.toFloat(), axisTextPaint)
        // The date baseline is at padding plus smallGap, which is y 30 at density 2. The count row
        // is one title line plus smallGap below it, and the balance row is one title line plus
        // lineGap further down.
        val countY = dateY + (titleLineHeight + smallGap)
        canvas.drawText(countLabel, padding.toFloat(), countY.toFloat(), titlePaint)
        val valueX = (labelWidth + (left shl 1)).toFloat()
        canvas.drawText(amountLabel2, valueX, countY.toFloat(), amountPaint)
        val balanceY = countY + (titleLineHeight + lineGap)
        canvas.drawText(
            getDecodedString(R.string.gls_message018),
            padding.toFloat(),
            balanceY.toFloat(),
            titlePaint
        )
        canvas.drawText(amountLabel, valueX, balanceY.toFloat(), valuePaint)
    }

    private fun updateLabels() {
        val focusedPoint = chartModel.focusedPoint
        // With no focused point, or a null transaction, the labels keep their previous texts,
        // which start empty.
        if (focusedPoint != null) {
            var transaction = focusedPoint.transaction
            currentPoint = transaction
            if (transaction != null) {
                // A point without operations shows the neighbouring point's data
                if (transaction.entries.isEmpty()) {
                    val neighbour = chartModel.focusedPointNeighbour
                    if (neighbour != null) {
                        transaction = neighbour.transaction
                    }
                }
                // More than one entry selects the plural date resource. The %@ placeholder in
                // either resource is replaced by the transaction's formatted date.
                val string = if (transaction.entries.size > 1) {
                    getDecodedString(R.string.c23_movdetails_iDiaDe5)
                } else {
                    getDecodedString(R.string.cybs_movdetails_lblDe)
                }
                dateLabel = string.replace(
                    "%@",
                    transaction.date.format(CalendarTime.LITTERAL_FULL_DATE_FORMATTER, null)
                )
                // Zero and one entry both show a count of 1, so an empty point with no neighbour
                // still reads as one operation. Three entries show 3.
                countLabel = if (transaction.entries.size <= 1) {
                    getDecodedString(R.string.c23_movdetails_iNumoper).replace(
                        "%i", "1")
                } else {
                    getDecodedString(R.string.cybs_movdetails_lbliNumoper).replace(
                        "%i", transaction.entries.size.toString())
                }
                // Zero counts as non-negative and gets positiveColor. baseAmount sets valuePaint
                // for the balance row, while the currency-filtered total sets amountPaint for the
                // count row.
                if (transaction.baseAmount.amount >= 0.0) {
                    valuePaint.setColor(positiveColor)
                } else {
                    valuePaint.setColor(SupportMenu.CATEGORY_MASK)
                }
                amountLabel =
                    transaction.baseAmount.format(Amount.SIGNED_SYMBOL_AMOUNT_FORMATTER)
                if (transaction.getTotal().amount >= 0.0) {
                    amountPaint.setColor(positiveColor)
                } else {
                    amountPaint.setColor(SupportMenu.CATEGORY_MASK)
                }
                amountLabel2 =
                    transaction.getTotal().format(Amount.SIGNED_SYMBOL_AMOUNT_FORMATTER)
            }
        }
    }
}
