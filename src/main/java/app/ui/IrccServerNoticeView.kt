/*
 * Server notice that reuses the server message layout and background color, with no binding of its
 * own.
 */
package app.ui

import android.content.Context

class IrccServerNoticeView(context: Context) : BaseMessageView(context, R.layout.re_molecule_ircc_server_message) {

	override fun resolveBackgroundColor(resources: ChatResources?): Int? {
		return resources?.serverMessageBackground
	}
}
