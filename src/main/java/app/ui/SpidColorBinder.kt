package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R

class SpidColorBinder : FieldDispatcher()
{
	/**
	 * Each id array lines up index for index with its name list below.
	 */
	private val iconIds = arrayOf(androidx.loader.R.id.icon, R.id.template_indicator)
	private val statusIds = arrayOf(R.id.status)
	private val surtitleIds = arrayOf(R.id.surtitle)
	// lazy : the resource names are resolved only on first access
	private val iconNames by lazy { iconIds.map { it.getResourceName() } }
	private val statusNames by lazy { statusIds.map { it.getResourceName() } }
	private val surtitleNames by lazy { surtitleIds.map { it.getResourceName() } }

	/**
	 * Matches on item state alone and ignores which field it is.
	 */
	override fun matchesField(item: SpidItem?, field: OutputField): Boolean
	{
		return item != null && (item.state != null || item.template != null)
	}

	override fun handleField(upperView: View, field: OutputField, item: SpidItem?): Boolean
	{
		item?.apply {
			// template color on icon or indicator
			template?.also { spidTemplate ->
				// find if this is an icon field
				val i = iconNames.indexOf(field.position)
				// indexOf gives -1 when the field position names none of these views.
				if (i >= 0)
				{
					// apply color mod on selected icon
					spidTemplate.getColorIfNotDefault(upperView.context)?.also { color ->
						applyColor(color, upperView, iconIds[i])
					}
				}
			}

			// highlight status color on status text
			state?.also { spidState ->
				val i = statusNames.indexOf(field.position)
				if (i >= 0)
				{
					applyColor(spidState.getColor(upperView.context), upperView, statusIds[i])
				}
			}

			// mod text color if required: state or template
			resolveStateOrTemplateColor(upperView.context)?.also { color ->
				val i = surtitleNames.indexOf(field.position)
				if (i >= 0)
				{
					applyColor(color, upperView, surtitleIds[i])
				}
				// This return exits handleField itself, because also is inline.
				return false
			}
		}

		return false
	}

	/**
	 * Views missing from the layout or of another type are left unchanged.
	 */
	private fun applyColor(color: Int, parent: View, id: Int)
	{
		when (val view = parent.findViewById<View>(id))
		{
			is ImageView -> view.setColorFilter(color)
			is TextView -> view.setTextColor(color)
		}
	}
}
