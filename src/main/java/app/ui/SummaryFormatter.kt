/*
 * Gives a mail screen its request objects, labels, titles and HTML display through static helpers.
 * Most helpers branch on FeatureFlags.isPostboxConversationEnabled: conversation requests, titles
 * and sender wording in one mode, single-mail folder requests in the other. Paging moves a
 * recovery key string between the list requests and the summaries built from their results.
 * loadHtmlContent strips empty paragraphs, loads the HTML into an ObservableWebView and routes
 * every tapped link to an external activity. It can optionally log when the rendered page stays
 * blank.
 */
package app.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

class SummaryFormatter {
  companion object {
    /**
     * A dimension resource id. createDetailRecycler converts it to pixels against the caller's
     * context.
     */
    private val itemDecorationDims: Int
      get() = R.dimen.summary_formatter_get

    @Suppress("UNCHECKED_CAST")
    fun <T> defaultListClass(): Class<T> {
      return GetConversationsRequest::class.java as Class<T>
    }

    /**
     * Same flag as isBanktellerActive; isNotBankMode returns its negation.
     */
    fun isBanktellerEnabled(): Boolean {
      return FeatureFlags.isPostboxConversationEnabled()
    }

    fun createDetailRecycler(context: Context, mailDetails: ArrayList<PagingItem>?, callback: BindContext): ListSection {
      // Horizontal, not reversed. mailDetails may be null and is handed to ListSection as is.
      val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
      val adapter = PagingAdapter(callback)
      val decorationDims = itemDecorationDims
      // getDimension returns pixels as a float, and toInt truncates, so 8.75 becomes an 8 px gap.
      val itemDecoration = HorizontalSpacingDecoration(context.resources.getDimension(decorationDims).toInt())
      return ListSection(null, R.layout.item_detail_recycler_view, mailDetails, layoutManager, adapter, itemDecoration)
    }

    fun isInboxEither(folderA: ItemSpec.FolderType, folderB: ItemSpec.FolderType): Boolean {
      val hasFolderA = folderA == ItemSpec.FolderType.INBOX
      return hasFolderA || folderB == ItemSpec.FolderType.INBOX
    }

    /**
     * Exact class equality, so subclasses of either request type give false.
     */
    fun <T> isMailClass(pendingAction: Class<T>): Boolean {
      val isMoveConv = pendingAction == MoveConversationRequest::class.java
      return isMoveConv || pendingAction == MoveMailRequest::class.java
    }

    fun buildFolderSummary(folderItem: ItemSpec, recoveryKey: String? = null, messages: ArrayList<Mail>): MessageList {
      val totalItem = messages.size
      // The recovery key is a decimal item offset. Example: key "20", 20 messages, nbTotalItem 55
      // gives nextId 40 and key "40". With a total of 40, the key is null because no page remains.
      // A null key means offset 0, and an empty first page also yields null. A non-numeric key
      // makes toInt throw NumberFormatException.
      val nextId = (recoveryKey?.toInt() ?: 0) + totalItem
      // Copies the Mail list into a new list typed as AdvisorMail.
      val messageList = ArrayList<AdvisorMail>(messages)
      val folderType = folderItem.folderType
      val nextRecoveryKey = if (nextId != 0 && nextId != folderItem.nbTotalItem) nextId.toString() else null
      return MessageList(messageList, folderType, nextRecoveryKey)
    }

    fun buildMailSummary(conversations: ConversationsList, folderType: ItemSpec.FolderType): MessageList {
      val conversationList = conversations.conversations
      // The key returned by the server is passed through unchanged; no offset is computed here.
      return MessageList(ArrayList<AdvisorMail>(conversationList), folderType, conversations.recoverykey)
    }

    fun loadHtml(webView: ObservableWebView, htmlContent: String) {
      // Delegates with picture diagnostics left off.
      loadHtmlContent(webView, htmlContent)
    }

    fun getFolderTitle(folderType: ItemSpec.FolderType): String {
      // The flag is read once. Each folder type picks one of two title resources by mode, and
      // every type not listed shares ARCHIVE's pair.
      val folderTypeIsPostboxConversationEnabled = FeatureFlags.isPostboxConversationEnabled()
      val titleNameResId = when (folderType) {
        ItemSpec.FolderType.INBOX -> if (folderTypeIsPostboxConversationEnabled) R.string.summary_formatter_9 else R.string.summary_formatter_13
        ItemSpec.FolderType.TRASH -> if (folderTypeIsPostboxConversationEnabled) R.string.summary_formatter_7 else R.string.summary_formatter_11
        ItemSpec.FolderType.DELETED -> if (folderTypeIsPostboxConversationEnabled) R.string.summary_formatter_8 else R.string.summary_formatter_12
        ItemSpec.FolderType.ARCHIVE -> if (folderTypeIsPostboxConversationEnabled) R.string.summary_formatter_6 else R.string.summary_formatter_10
        else -> if (folderTypeIsPostboxConversationEnabled) R.string.summary_formatter_6 else R.string.summary_formatter_10
      }
      val decodedString = EncodedStringLoader.getDecodedString(titleNameResId)
      return decodedString
    }

    fun isNotBankMode(): Boolean {
      return !FeatureFlags.isPostboxConversationEnabled()
    }

    fun filterVisibleFolders(config: MailConfig?): ArrayList<ItemSpec>? {
      // A null config or a null folder list returns null rather than an empty list.
      val foldersList = config?.foldersList ?: return null
      val filteredList = ArrayList<ItemSpec>()
      for (item in foldersList) {
        // DELETED is dropped in both modes, and SENT also in conversation mode. Kept folders stay
        // in their original order.
        val isHidden = item.folderType == ItemSpec.FolderType.DELETED
        val excluded = if (FeatureFlags.isPostboxConversationEnabled()) {
          val currentFolder = item.folderType
          isHidden || currentFolder == ItemSpec.FolderType.SENT
        } else isHidden
        if (!excluded) {
          filteredList.add(item)
        }
      }
      return filteredList
    }

    /**
     * Builds a request that marks the item with this id as read; the request is only returned, not
     * sent.
     */
    fun createPlaceholder(id: Int): WebService {
      return if (FeatureFlags.isPostboxConversationEnabled()) {
        SetConversationReadRequest(conversationId = id)
      } else {
        SetMailReadRequest(mailId = id)
      }
    }

    fun createConversationView(mail: AdvisorMail, fromFolder: ItemSpec.FolderType, targetId: ItemSpec.FolderType, listener: MessageMoveListener): WebService {
      val id = mail.id
      return if (FeatureFlags.isPostboxConversationEnabled()) {
        // Only conversation moves carry the source folder; fromFolder is ignored for single mails.
        MoveConversationRequest(conversationId = id, currentFolder = fromFolder, typeTo = targetId, listener = listener)
      } else {
        MoveMailRequest(mailId = id, typeTo = targetId, listener = listener)
      }
    }

    /**
     * Four outcomes. A Mail in conversation mode gives a request keyed by its conversationId. A
     * Mail otherwise is delivered to the listener synchronously and null is returned. Any other
     * item gives a request keyed by its own id in conversation mode, otherwise null with the
     * listener never called. id is the recovery key, and pages hold 20 items.
     */
    fun createConversationDetail(id: String?, currentFolder: ItemSpec.FolderType, rawData: AdvisorMail, serviceListener: MailPageListener): WebService? {
      var request: WebService? = null
      if (rawData is Mail) {
        if (FeatureFlags.isPostboxConversationEnabled()) {
          request = MailConversationService(folderType = currentFolder, conversationId = rawData.conversationId, recoveryKey = id, limit = 20, aListener = serviceListener)
        } else {
          // Without conversations the single mail is handed back directly
          val pages = MailPage(listOf<AdvisorMail>(rawData))
          serviceListener.onMailPageLoaded(pages)
        }
        return request
      }
      if (FeatureFlags.isPostboxConversationEnabled()) {
        request = MailConversationService(folderType = currentFolder, conversationId = rawData.id, recoveryKey = id, limit = 20, aListener = serviceListener)
      }
      return request
    }

    /**
     * Both modes ask for 20 items. In folder mode the recovery key is passed as firstItemNb.
     */
    fun createMailList(recoveryKey: String? = null, activityFolder: ItemSpec, listener: MessageListListener? = null): WebService {
      return if (FeatureFlags.isPostboxConversationEnabled()) {
        GetConversationsRequest(folderType = activityFolder.folderType, recoveryKey = recoveryKey, limit = 20, listener = listener)
      } else {
        MailFolderService(folder = activityFolder, nbMailsPerPage = 20, firstItemNb = recoveryKey, listener = listener)
      }
    }

    fun getRecipientLabel(defaultMail: Mail): String {
      val isSentFromBanktell: Boolean = defaultMail.isIsSentFromBankteller
      // Mails sent by the bankteller get a fixed decoded label. Otherwise the recipient is
      // title-cased, and a null recipient passes null into the template.
      val recipient = if (isSentFromBanktell) {
        EncodedStringLoader.getDecodedString(R.string.summary_formatter_4)
      } else {
        defaultMail.recipient?.let { TextFormatter.toTitleCase(it) }
      }

      val builder = Localizer.fromResource(R.string.summary_formatter_builder)
          .put("recipient", recipient)
      return builder.build().toString()
    }

    /**
     * Only MailThread items have an icon, taken from their last mail. getMailIconRes also returns
     * null whenever conversation mode is off.
     */
    fun getLastMailIconRes(message: AdvisorMail): Int? {
      return if (message is MailThread) getMailIconRes(message.lastMail) else null
    }

    fun getMailIconRes(currentItem: Mail): Int? =
      if (FeatureFlags.isPostboxConversationEnabled()) {
        val isSentFromBankteller: Boolean = currentItem.isIsSentFromBankteller
        if (isSentFromBankteller) R.drawable.advisor_info_loader_icon else R.drawable.summary_formatter_if
      } else null

    fun getMessagePreview(advisorPreview: AdvisorMail): String {
      // A null or empty message yields "". Otherwise the HTML body's plain text is cut to 100
      // characters, and shorter texts are kept whole.
      var preview = ""
      val message = advisorPreview.message
      if (!TextUtils.isEmpty(message)) {
        val plainText = BundleHelper.fromHtml(message).body().text()
        preview = plainText.take(100)
      }
      return preview
    }

    fun subscribeMessagePreview(mutableState: RefreshState) {
      val result = StateResult(mutableState)
      val activeKeys = StreamCache.activeStreams.keys
      val activeStreams = ArrayList<StreamKey>()
      // Copies the matching keys into a new list, so publishResult gets a snapshot rather than the
      // live key set.
      activeKeys.filterTo(activeStreams) { streamKey -> streamKey.id == "MESSAGE_PREVIEW_STREAM_ID" }
      StreamCache.publishResult(result, activeStreams)
    }

    fun loadHtmlContent(webView: ObservableWebView, htmlContent: String, logPictureEvents: Boolean = false) {
      val threadIdRegex = "<p></p>"
      // Empty paragraphs and paragraphs holding only &nbsp; are removed so they add no blank
      // vertical space.
      val cleaned = htmlContent.replace(threadIdRegex.toRegex(), "")
      val content = cleaned.replace("<p>&nbsp;</p>".toRegex(), "")
      val settings = webView.settings
      // -1 is WebSettings.LOAD_DEFAULT.
      settings.cacheMode = -1
      settings.defaultTextEncodingName = "UTF-8"
      val baseUrl = BaseWebService.getDefaultBaseUrl()
      val htmlBody = ReactiveUtils.wrapHtmlBody(content)
      // Relative URLs in the HTML resolve against the default web-service base URL.
      webView.loadDataWithBaseURL(baseUrl, htmlBody, "text/html", "UTF-8", null)

      // Every branch starts an activity and returns true, so the WebView never navigates by
      // itself.
      val listener = object : ObservableWebView.Listener {
        override fun shouldOverrideUrlLoading2(view: WebView, targetUrl: String): Boolean {
          val context = view.context

          // Links outside the fixed prefix always open in an external viewer. Links inside it use
          // the in-app WebViewActivity only while in-app web links are enabled.
          if (!targetUrl.startsWith("https://www.bank.example/")) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)))
            return true
          } else if (FeatureFlags.isInAppWebLinksEnabled()) {
            context.startActivity(
              WebViewActivity.WebIntentFactory.createUrlIntent(context, targetUrl, title = "")
            )
            return true
          } else {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)))
            return true
          }
        }
      }
      webView.addListener(listener)
      // Diagnostics are attached only on request; loadHtml never asks for them.
      if (logPictureEvents) attachPictureDiagnostics(webView)
    }

    // Once drawing settles, compares the page with a blank WebView's snapshot and logs empty content.
    private fun attachPictureDiagnostics(target: ObservableWebView) {
      // The reference snapshot comes from a fresh blank WebView and is taken once per attach.
      // Equal Base64 strings mean byte-identical JPEG output.
      val webViewBitmap = encodeWebViewBitmap(ObservableWebView(BundleHelper.getAppContext()))
      val pictureSubject = PublishSubject.create<Unit>()
      // Each new picture restarts a one-second timer on the main thread. The first quiet second
      // completes the subject, so the comparison runs once and later picture events are ignored.
      pictureSubject.debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        .doOnNext { pictureSubject.onComplete() }
        .subscribe {
          // Any exception while drawing or encoding is caught and dropped, so no log line is
          // written.
          try {
            val bitmap = encodeWebViewBitmap(target)
            if (bitmap == webViewBitmap) {
              val msg = "Content of webView#(${target.hashCode()}) is empty."
              MailboxLogger.logDebug(msg)
              MailboxLogger.logWarning(msg)
            }
          } catch (ex: Exception) {
          }
        }
      // Each redraw of the target pushes one event into the debounced subject.
      target.setPictureListener { _, _ -> pictureSubject.onNext(Unit) }

      // These callbacks only log, tagging each line with the WebView's hashCode so lines from one
      // view can be matched.
      target.addListener(object : ObservableWebView.Listener {
        override fun onPageStarted2(view: WebView?, url: String?) {
          super.onPageStarted2(view, url)
          MailboxLogger.logDebug("WebView#(${view?.hashCode()}) onLoadStarted")
        }

        override fun onPageFinished2(view: WebView, success: Boolean, url: String?) {
          super.onPageFinished2(view, success, url)
          MailboxLogger.logDebug("WebView#(${view.hashCode()}) onLoadFinished, isSuccess: $success")
        }

        override fun onProgress(view: WebView, newProgress: Int) {
          super.onProgress(view, newProgress)
          MailboxLogger.logDebug("WebView#(${view.hashCode()}) onProgressChanged, progress: $newProgress")
        }

        override fun onReceivedError2(view: WebView?, webViewError: WebError?, webViewSslError: SslErrorWrapper?) {
          // A page error is logged in preference to an SSL error. When both are null, nothing is
          // logged.
          if (webViewError != null) {
            MailboxLogger.logDebug("WebView#(${view?.hashCode()}) webViewError: $webViewError")
          } else if (webViewSslError != null) {
            MailboxLogger.logDebug("WebView#(${view?.hashCode()}) webViewSslError: $webViewSslError")
          }
        }
      })
    }

    private fun encodeWebViewBitmap(target: WebView): String {
      val width = 300
      val height = 300
      // Only the top-left 300 x 300 px area is captured. At ARGB_8888 that is 360,000 bytes before
      // compression.
      val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      val canvas = Canvas(bitmap)
      target.draw(canvas)

      val stream = ByteArrayOutputStream()
      // JPEG quality 1 keeps the encoded string small. Only equality matters, not image fidelity.
      val quality = 1
      val compressFormat = Bitmap.CompressFormat.JPEG
      bitmap.compress(compressFormat, quality, stream)
      return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    fun isBanktellerActive(): Boolean {
      return FeatureFlags.isPostboxConversationEnabled()
    }

    fun getSenderLabel(conversation: AdvisorMail): String {
      // Any AdvisorMail that is neither MailThread nor Mail makes this cast throw
      // ClassCastException.
      val lastMail = if (conversation is MailThread) conversation.lastMail else conversation as Mail
      val isSentFromBankteller: Boolean = lastMail.isIsSentFromBankteller
      // When the bankteller sent the last mail, the sender's title-cased name is shown; otherwise
      // the fixed decoded label is used. A null sender becomes "".
      val senderName = if (isSentFromBankteller) {
        lastMail.sender?.let { TextFormatter.toTitleCase(it) }
      } else {
        EncodedStringLoader.getDecodedString(R.string.summary_formatter_4)
      } ?: ""

      // Outside conversation mode the name is wrapped in a template; in conversation mode it is
      // returned bare.
      return if (!FeatureFlags.isPostboxConversationEnabled()) {
        Localizer.template(EncodedStringLoader.getDecodedString(R.string.summary_formatter_2))
            .put("sender", senderName)
            .build()
            .toString()
      } else senderName
    }

    fun getConversationSummary(conversation: AdvisorMail): String =
      when (conversation) {
        is MailThread -> {
          // The prefix depends on the thread. Same first and last sender gives "". Three or more
          // mails use one prefix resource and two mails another, each followed by the sender
          // label.
          fun getExchangeContext(): String =
            when {
              conversation.haveFirstMailAndLastMailSameSender() -> ""
              conversation.totalMails >= 3 -> EncodedStringLoader.getDecodedString(R.string.summary_formatter_3) + " " + getSenderLabel(conversation)
              else -> EncodedStringLoader.getDecodedString(R.string.summary_formatter) + " " + getSenderLabel(conversation)
            }

          fun buildSummary(baseText: String): String =
            Localizer.template(EncodedStringLoader.getDecodedString(R.string.summary_formatter_5)).put("text", baseText).put("nbMail", conversation.totalMails).toString()

          // Example: totalMails 1 returns the context alone. totalMails 2 wraps it in the template
          // with nbMail 2, even when the context is "".
          if (conversation.totalMails > 1) buildSummary(getExchangeContext()) else getExchangeContext()
        }
        else -> getSenderLabel(conversation)
      }

    fun getFirstSenderLabel(item: AdvisorMail): String? {
      return if (item is MailThread) {
        val isFirstSenderBankteller = item.isFirstSenderBankteller
        // A first sender that is not the bankteller gets the fixed label. Otherwise firstSender is
        // title-cased and may be null. Non-thread items give null.
        if (!isFirstSenderBankteller) {
          EncodedStringLoader.getDecodedString(R.string.summary_formatter_4)
        } else {
          item.firstSender?.let { TextFormatter.toTitleCase(it) }
        }
      } else {
        null
      }
    }

    fun getDefaultLabel(): String {
      val resName = R.string.summary_formatter_res_name
      return EncodedStringLoader.getDecodedString(resName)
    }

    fun isInboxFolder(folderType: ItemSpec.FolderType?): Boolean {
      // In conversation mode only INBOX counts; otherwise only SENT counts. A null folder type
      // gives false in both modes.
      return if (FeatureFlags.isPostboxConversationEnabled()) {
          folderType == ItemSpec.FolderType.INBOX
      } else {
          folderType == ItemSpec.FolderType.SENT
      }
    }
  }
}
