/*
 * After a page loads, visits every item and each of its sub-items. Each one with a non-default
 * template gets an image output pointing at the template indicator drawable, placed at the
 * indicator position.
 */
package app.ui

import com.cm_prod.bad.R

class SpidTemplateProcessor: ItemCallback
{
	companion object
	{
		private val templateIndicatorName = R.id.template_indicator.getResourceName()
		private val templateIconUri =
			"local://${R.drawable.spid_template_indicator.getResourceName()}"
	}

	override fun onPageLoaded(spidView: SpidView)
	{
		for (item in spidView.allSpidItems)
		{
			addIndicator(item)
			item.forEachSubItems { _, subItem -> addIndicator(subItem) }
		}
	}

	private fun addIndicator(item: SpidItem)
	{
		// Items that already have an icon output are skipped, and nothing is added when outputs is
		// null.
		if (!item.isTemplateNullOrDefault && !item.hasOutput(androidx.loader.R.id.icon))
		{
			item.outputs?.add(
				OutputField(
					OutputField.OutputType.IMAGE, templateIconUri, templateIndicatorName,
				)
			)
		}
	}
}
