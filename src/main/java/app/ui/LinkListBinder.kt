/*
 * For editorial layouts, fills the row's LinkFlow from the item's outputs at the text position,
 * routes link taps to navigation, then adds the items to the flow's parent.
 */
package app.ui

import android.view.View

class LinkListBinder : LayoutViewRule(*SpidLayouts.editorialLayouts) {
    override fun onBind(view: View, item: SpidItem?) {
        val outputs = item?.outputs ?: return

        val flow = view.findViewById<LinkFlow>(RowIds.textsFlowId())

        // An already attached flow is left as is, so binding again does not add the items twice.
        if (!flow.isAttached()) {

            val texts = outputs.filter { output ->
                output.isAtPosition(androidx.loader.R.id.text)
            }

            for (output in texts) {
                // An output with a ListMarker and a value becomes a bullet using its first marker;
                // any other output with a value is added as plain text.
                val bullet = output.formats?.filterIsInstance<ListMarker>()?.firstOrNull()
                if (bullet != null) {
                    val text = output.value

                    if (text != null) {
                        flow.addBullet(bullet, text)

                        continue
                    }
                }

                val value = output.value
                if (value != null) {
                    flow.addText(value)
                }
            }

            // A tapped link string is resolved to a link before navigating from the view's
            // fragment.
            flow.setLinkListener { s ->
                val link = ComponentRegistry.linkActionHandler.urlResolver(s)
                RedirectHelper.navigateToLink(link, view.findFragment())
            }
            flow.addItemsToParent()

            return
        }
    }
}
