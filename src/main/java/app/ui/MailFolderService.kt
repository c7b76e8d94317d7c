/*
 * Requests one page of mails from a folder, starting just after an optional item number. On a
 * successful parse it queues a task on publishHandler that builds a folder summary from the
 * folder, the caller's start number and the parsed mails, then passes it to the listener.
 */
package app.ui

import org.xml.sax.InputSource

class MailFolderService(key: String = SummaryFormatter.getDefaultLabel(), @JvmField val folder: ItemSpec, nbMailsPerPage: Int, private val firstItemNb: String? = null, private val listener: MessageListListener? = null)
	: AbstractSocketRequest(key, listener) {

	override fun getResponseType(): Parser<*> = createResponse()

	init {
		addParameter("mode", "ws")
		addParameter("webservice", "get_folder_mails")
		addParameter("folder_id", folder.folderType.id)
		addParameter("nb_mails_per_page", nbMailsPerPage)

		// starting_item is one past the caller's number: null gives 1 and "20" gives 21. Text that
		// is not a number makes Integer.parseInt throw NumberFormatException during construction.
		var firstItem = 1
		if (firstItemNb != null) {
			firstItem = Integer.parseInt(firstItemNb) + 1
		}
		addParameter("starting_item", firstItem)
	}

	override fun onParse(inputSource: InputSource): Boolean {

		val parser = MailListParser()
		if (BundleHelper.parseXml(inputSource, parser, this)) {
			publishHandler.post { notifyFolderMails(this, parser) }
			return true
		}
		return false
	}

	override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = MailListParser()

	companion object {
		private fun notifyFolderMails(service: MailFolderService, parser: MailListParser) {
			// The summary gets the raw firstItemNb string, not the computed starting item.
			service.listener?.onMessageListLoaded(SummaryFormatter.buildFolderSummary(service.folder, service.firstItemNb, parser.mails))
		}
	}
}
