/*
 * Binds only fields at position "linkIcon" that the base binder also accepts. It shows their value
 * as the chevron image and reports the field handled.
 */
package app.ui

import android.view.View
import com.cm_prod.bad.R

class SpidChevronItem: LayoutIdBinder(R.layout.spid_item_generic_simple)
{
	override fun matchesField(item: SpidItem?, field: OutputField): Boolean
	{
		return super.matchesField(item, field) && field.position == "linkIcon"
	}

	override fun handleField(upperView: View, field: OutputField, item: SpidItem?): Boolean
	{
		upperView.apply { SpidViewMapper.setImageById(this, field.value, R.id.spid_technical_chevron)  }
		return true
	}
}
