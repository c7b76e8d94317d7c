package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Parcelable
import androidx.core.content.FileProvider
import java.io.File
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import org.acra.ACRA

/**
 * Sends a developer report by e-mail, delivered by either:
 *  - **INTENT** — hands the files to the OS via an `ACTION_SEND_MULTIPLE` chooser, or
 *  - **LOCAL_NETWORK** — sends the e-mail itself over SMTP (Java Mail API).
 *
 * The send runs off the UI thread and reports back to the caller via a [SendCallback].
 */
object DevReportSender {

    /**
     * How a report is delivered.
     *
     * - [LOCAL_NETWORK]: e-mail sent directly by the app over SMTP (Java Mail API).
     * - [INTENT]: bundle handed to the OS-level e-mail chooser.
     */
    enum class SendMethod {
        LOCAL_NETWORK,
        INTENT
    }

    /**
     * Callback for the background [SendTask], so the caller can react once a delivery
     * method is known. Both callbacks run on the main thread.
     */
    interface SendCallback {
        /** An e-mail was delivered using [method]. */
        fun onResult(method: SendMethod)

        /** No delivery method could be used. */
        fun onFailure()
    }

    /**
     * Only the latest callback is kept. If send is called again before a task finishes, the
     * earlier result goes to the newer callback.
     */
    private var pendingCallback: SendCallback? = null

    /**
     * Tries to e-mail the given files, using a local-network email or an email client
     * intent. The outcome is reported asynchronously through [callback].
     *
     * @param callback receives the chosen [SendMethod] on success, or a failure signal.
     * @param to the recipient email address.
     * @param subject the email subject.
     * @param userMessage the user-provided text describing the problem.
     * @param files the files to attach to the email.
     */
    @JvmStatic
    fun send(callback: SendCallback?, to: String, subject: String, userMessage: String, files: List<File>) {
        pendingCallback = callback
        // doInBackground runs off the UI thread. onPostExecute then reports the result on the main
        // thread.
        SendTask().execute(EmailMessage(to, subject, userMessage, files))
    }

    private class EmailMessage(
        val recipient: String,
        val subject: String,
        val body: String,
        val attachments: List<File>
    )

    private class SendTask : AsyncTask<EmailMessage, Void, SendMethod?>() {
        override fun doInBackground(vararg params: EmailMessage): SendMethod? = trySend(*params)

        override fun onPostExecute(result: SendMethod?) {
            notifyCallback(result)
        }

        private fun trySend(vararg messages: EmailMessage): SendMethod? {
            // Messages are tried in order, and the first successful delivery decides the result.
            // Null means none succeeded, or there were no messages.
            for (message in CollectionUtils.toList(messages)) {
                // SMTP when either flag is set, the e-mail chooser otherwise.
                if (BrowserInfo.isChromiumBrowser() || RootChecker().collect().rootDetected) {
                    if (deliverBySmtp(message)) return SendMethod.LOCAL_NETWORK
                }
                else if (deliverByIntent(message)) {
                    return SendMethod.INTENT
                }
            }
            return null
        }

        private fun notifyCallback(method: SendMethod?) {
            pendingCallback?.let {
                // A null method maps to onFailure. With no callback set, the result is dropped.
                if (method != null) it.onResult(method) else it.onFailure()
            }
        }

        /**
         * Build and deliver the e-mail over SMTP.
         *
         * @param message the e-mail content to send.
         * @return `true` when the email has been sent successfully, `false` on error.
         */
        private fun deliverBySmtp(message: EmailMessage): Boolean {
            val smtpHost = "mail.devreport.example"

            // Setup mail server
            val properties = Properties()
            // Only the host is set, so the session uses Java Mail defaults for port and
            // authentication.
            properties["mail.smtp.host"] = smtpHost

            // Get the default Session object.
            val session = Session.getInstance(properties)
            // Only MessagingException is caught. It is logged and reported as a warning, and the
            // method returns false.
            return try {
                // Create a default MimeMessage object.
                val mimeMessage = MimeMessage(session).apply {
                    // Set From: header field of the header.
                    setFrom(InternetAddress(message.recipient))

                    // Set To: header field of the header.
                    addRecipients(Message.RecipientType.TO,
                        InternetAddress.parse(message.recipient))

                    // Set Subject: header field
                    setSubject(message.subject)

                    // Create the message part
                    val textPart = MimeBodyPart()
                    // Both delivery methods use the same HTML body from buildBody.
                    val messageBody = buildBody(message.body)
                    textPart.setText(messageBody)
                    // The part is sent as UTF-8 HTML to match the markup buildBody produces.
                    textPart.setContent(messageBody, "text/html; charset=UTF-8")

                    // Create a multipart MIME message
                    val multipart = MimeMultipart()

                    // Set the text message part
                    multipart.addBodyPart(textPart)

                    // Each file becomes its own part, named after the file. An empty list sends
                    // the body alone.
                    message.attachments.forEach {
                        val attachmentPart = MimeBodyPart()
                        val source = FileDataSource(it)
                        attachmentPart.setDataHandler(DataHandler(source))
                        attachmentPart.setFileName(it.name)
                        multipart.addBodyPart(attachmentPart)
                    }

                    // Send the complete message parts
                    setContent(multipart)
                }

                // Send message
                Transport.send(mimeMessage)
                true
            } catch (mex: MessagingException) {
                ViewUtils.imageAsset.info(mex)
                SilentExceptionReporter.report(ACRA.getErrorReporter(), mex, LogLevel.WARNING, "Unable to send dev report")
                false
            }
        }

        private fun deliverByIntent(message: EmailMessage): Boolean {
            val application = MyApplication.getApplication()
            val uris = ArrayList<Uri?>()

            val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "text/html"
                putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(message.recipient))
                putExtra(Intent.EXTRA_SUBJECT, message.subject)
                putExtra(Intent.EXTRA_TEXT, buildBody(message.body))
            }

            message.attachments.forEach {
                // The authority is the package name, so the FileProvider must be registered under
                // it. getUriForFile throws for files outside the provider's configured paths.
                uris.add(FileProvider.getUriForFile(application, application.packageName, it))
            }

            // EXTRA_STREAM for ACTION_SEND_MULTIPLE takes an ArrayList of Uris.
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            val intents = ArrayList<Intent>().apply {
                add(Intent(sendIntent))
            }

            uris.forEach {
                application.grantUriPermission(application.packageName, it, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            val chooser = Intent.createChooser(intents[0], null)
            // EXTRA_INITIAL_INTENTS receives the whole list, which here holds only the copy of
            // sendIntent.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.subList(0, intents.size).toTypedArray<Parcelable>())
            return try {
                // True means the chooser was launched, not that an e-mail was actually sent.
                MyApplication.getApplication().appCallbacks.startActivityForResult(chooser, 1532)
                true
            } catch (e: ActivityNotFoundException) {
                // When no activity can handle the chooser, the failure is reported and false lets
                // the caller treat delivery as failed.
                AppContext2.report(e, chooser.toString())
                false
            }
        }

        /** Builds the HTML e-mail body: the user's text followed by a table of crash report data. */
        private fun buildBody(body: String): String {
            return StringBuilder().run {
                append("<h3>User information</h3><p>")
                append(body)
                append("</p><h3>Device logs</h3><p>See attached log file.</p><h3>Device screenshot</h3><p>See attached screenshot.</p><h3>Device technical information</h3><br/><table>")

                // If no crash report data is available, the table stays empty but the body is
                // still complete.
                DevReportLogs.createCrashReportData(MyApplication.getAppContext())?.apply {
                    toMap()?.entries?.forEach {
                        append("<tr><td>")
                        append(it.key)
                        append("</td><td>")
                        // Values are written with toString, so each one appears in its default
                        // string form.
                        append(it.value.toString())
                        append("</td></tr>")
                    }
                }

                append("</table>")
            }.toString()
        }
    }
}
