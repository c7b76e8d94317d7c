/*
 * Turns specific app situations into user-facing messages: confirmations, scan errors, PDF
 * warnings and missing permissions. Each function picks its text, builds the dialog through
 * DialogFactory and shows it on the given FragmentManager. The show tag comes from the content,
 * either the message itself or the confirmation's hash code. showPdfWarning may show a Toast
 * instead of a dialog.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R

object DialogHelper {

    enum class ScanErrorType {
        NETWORK,
        PDF_LIBRARY,
        SCAN_FORBIDDEN_MIME_TYPE,
        SCAN_IMAGE_PROCESSING,
    }

    fun showAlert(
        fragmentManager: FragmentManager,
        confirmation: app.ui.Confirmation,
        themeId: ThemeId?,
        callback: (isAccepted: Boolean) -> Unit,
    ) {
        // The callback gets true on positive and false on neutral. A negative action leaves it
        // uncalled, so callers cannot count on a reply. Null title or text becomes an empty
        // string.
        DialogFactory.createValidateDialog(
            confirmation.title.orEmpty(),
            confirmation.text.orEmpty(),
            actionListener = object : ActionListener2 {
                override fun onPositive(dialog: BaseDialog) {
                    callback(true)
                }

                override fun onNeutral(dialog: BaseDialog) {
                    callback(false)
                }

                override fun onNegative(dialog: BaseDialog) {
                }
            },
            themeId = themeId,
        ).show(fragmentManager, confirmation.hashCode().toString())
    }

    fun showScanError(
        fragmentManager: FragmentManager,
        scanErrorType: ScanErrorType,
        themeId: ThemeId?,
        callback: (() -> Unit)?,
    ) {
        // All message lookups but one are plain string loads. The forbidden MIME type case fills
        // the template's "types" slot with the list from DocumentScanController.joinedMimeTypes.
        val errorMessage = when (scanErrorType) {
            ScanErrorType.NETWORK -> EncodedStringLoader.getDecodedString(R.string.scan_error_network_description)
            ScanErrorType.PDF_LIBRARY -> EncodedStringLoader.getDecodedString(R.string.scan_error_pdf_library_description)
            ScanErrorType.SCAN_FORBIDDEN_MIME_TYPE -> Localizer.getTemplate(R.string.scan_mime_type_blocked_error)
                .set("types", DocumentScanController.joinedMimeTypes()).build().toString()

            ScanErrorType.SCAN_IMAGE_PROCESSING -> EncodedStringLoader.getDecodedString(R.string.scan_unknow_error_description)
        }
        // No activity or onDismiss is passed, so the handler in createErrorDialog would do nothing
        // on its own.
        val errorDialog = DialogFactory.createErrorDialog(
            errorMessage,
            themeId = themeId,
        )
        // The handler set here runs the optional callback when the dialog reports its event.
        errorDialog.setOwner(object : ResultHandler2 {
            override fun handleEvent(dialog: BaseDialog) {
                callback?.invoke()
            }
        })
        // The message text doubles as the fragment tag.
        errorDialog.show(fragmentManager, errorMessage)
    }

    enum class PdfWarningType {
        PDF_MUST_SCROLL,
        PDF_VALIDATION_FAILED,
    }

    fun showPdfWarning(
        context: Context,
        fragmentManager: FragmentManager,
        warningType: PdfWarningType,
        isOrientationChange: Boolean,
    ) {
        val message = when (warningType) {
            PdfWarningType.PDF_MUST_SCROLL -> EncodedStringLoader.getDecodedString(R.string.pdf_must_scroll_warning_title)
            PdfWarningType.PDF_VALIDATION_FAILED -> EncodedStringLoader.getDecodedString(R.string.pdf_validation_warning_title)
        }

        // A plain Toast is shown when the orientation has not changed; otherwise a blocking
        // important-message dialog with default title and button is shown.
        if (!isOrientationChange) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        } else {
            DialogFactory.createImportantMessageDialog(
                message = message,
            ).show(fragmentManager, message)
        }
    }

    fun showPermissionDialog(
        context: Context,
        fragmentManager: FragmentManager,
        presentationName: PermissionChecker.Result,
        packageName: String,
        themeId: ThemeId?,
        startAppSettings: (intent: Intent) -> Unit,
    ) {
        // Only the text after the last dot of the result's name is shown, so a name like
        // a.b.CAMERA yields CAMERA. The app name fills the "app_name" slot.
        val message = Localizer.getTemplate(R.string.permission_add_dialog_message)
            .set("permissions", presentationName.name.substringAfterLast('.'))
            .setText("app_name", EncodedStringLoader.getDecodedString(com.cyvaren.R.string.app_name)).toString()
        // Only the positive path is handled. It opens this package's system app-details screen
        // through the caller's startAppSettings and repeats the message as a Toast.
        DialogFactory.createConfirmDialog(
            message,
            themeId,
            onPositive = {
                val uri = Uri.fromParts("package", packageName, null)
                val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
                    putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true)
                    // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity
                    // context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startAppSettings(settingsIntent)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            },
        ).show(fragmentManager, message)
    }
}
