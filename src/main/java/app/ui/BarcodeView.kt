/*
 * Shows a barcode image and its text for the value and type properties. Setting either property
 * re-runs updateViews, which resolves the type through BarcodeType.fromCode and pushes the format
 * and value into the image and text views.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.cm_prod.bad.R
import com.google.zxing.BarcodeFormat

class BarcodeView : RelativeLayout {

	/**
	 * Each lookup runs on first use and its result is cached, even a null one, so the first
	 * updateViews call decides which child views are used.
	 */
	private val barcodeImageViewLazy = lazy { findViewById<BarcodeImageView>(R.id.barcode_image) }
	private val barcodeImageView: BarcodeImageView? by barcodeImageViewLazy
	private val contentViewLazy = lazy { findViewById<TextView>(R.id.content) }
	private val contentView: TextView? by contentViewLazy

	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

	var value: String? = null
		set(value) {
			field = value
			updateViews()
		}
	var type: String? = null
		set(value) {
			field = value
			updateViews()
		}

	private fun updateViews() {
		val barcodeType = BarcodeType.fromCode(type)
		// An unknown or null type leaves the text visible.
		contentView?.let { view ->
			ShapeData.setVisible(view, barcodeType?.displayContent ?: true)
		}
		val currentValue = value
		// Assigning value goes through its setter, so updateViews runs again with the checksummed
		// string before the views are filled.
		if (currentValue != null && barcodeType?.format == BarcodeFormat.EAN_13 && Ean13Encoder.isValid(currentValue)) {
			value = Ean13Encoder.withChecksum(currentValue)
		}
		barcodeImageView?.let { image ->
			image.type = barcodeType?.format
			image.value = value
		}
		contentView?.let { content ->
			content.text = value
		}
	}
}
