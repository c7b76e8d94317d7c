/*
 * Opens the URL from the host activity's EXTRA_URL extra in an outside app after a confirmation
 * dialog. onCreate validates the URL. A valid URL shows a dialog whose positive, negative and
 * event callbacks record analytics and then open the URL or finish the activity. An invalid URL
 * shows a no-browser error instead. The URL is read lazily from the activity intent on first use.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Fragment ouvrant l'URL demandée dans le navigateur.
 *
 */
class UrlFragment : Fragment() {

    /**
     * The URL is first read in onCreate, where the host activity is attached, and is cached after
     * that.
     */
    private val url by lazy {
        activity?.intent?.extras?.getString(UrlActivity.EXTRA_URL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An invalid URL shows only the error dialog and leaves the activity open.
        if (UrlUtils.isUrlValid(url)) {
            val dialog = NearbyPlaces.buildDialog()
            dialog.setOwner(
                    object: ActionListener2,ResultHandler2 {
                        override fun onPositive(dialog: BaseDialog) {
                            showErrorMessage(
                                Localizer.from(getFragmentString(R.string.url_fragment_show_error_message_2))
                                    .put("url",url)
                                    .format()
                                    .toString()
                            )
                            // The URL is substituted into the logged message. A null URL finishes
                            // the activity without opening anything.
                            url?.run { openUrl(this) } ?: requireActivity().run { finish() }
                        }
                        override fun onNegative(dialog: BaseDialog) {
                            showErrorMessage(
                                Localizer.from(getFragmentString(R.string.url_fragment_show_error_message))
                                    .put("url",url)
                                    .format()
                                    .toString()
                            )
                            // Negative answer: logs its message, then closes the activity without
                            // opening the URL.
                            requireActivity().run { finish() }
                        }
                        override fun handleEvent(baseDialog: BaseDialog){
                            // Any other dialog event also closes the activity.
                            requireActivity().run { finish() }
                        }
                    }
                )
            // Records a function event with empty fonction and domaine before the dialog is shown.
            showDefaultError()
            dialog.show(requireActivity().supportFragmentManager,null)
        } else {
            showNoBrowserDialog()
        }
    }

    private fun openUrl(url: String) {
        // startActivity throws when no app handles ACTION_VIEW. The activity is finished only
        // after a successful start, and otherwise stays open under the error dialog.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            requireActivity().run { finish() }
        } catch (e: Exception) {
            showNoBrowserDialog()
        }
    }

    private fun showNoBrowserDialog(): Boolean =
        showDialogSafely(
            DialogFactory2
                .showError(
                    getFragmentString(R.string.url_fragment_show_error),
                activity = requireActivity())
        )

    /**
     * Records an interaction whose actionId is the message, or an empty string when the message is
     * null. Nothing is displayed.
     */
    private fun showErrorMessage(errorMessage: String?) {
        AnalyticsTracker.trackInteraction(
            labelId = EncodedStringLoader.getDecodedString(R.string.url_fragment_label),
            pageId = EncodedStringLoader.getDecodedString(R.string.url_fragment_page),
            actionId = errorMessage.orEmpty(),
            mainId = EncodedStringLoader.getDecodedString(R.string.url_fragment_functional)
        )
    }

    private fun showDefaultError() {
        AnalyticsTracker.trackFunction(
            mainId = EncodedStringLoader.getDecodedString(R.string.url_fragment_functional),
            fonction = "",
            domaine = ""
        )
    }

}
