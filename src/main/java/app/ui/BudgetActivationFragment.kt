/*
 * Builds and runs an opt-in screen that turns on the PFM budget feature. The companion's create
 * picks the description, image and button label from the account tab and packs them into the
 * fragment's arguments through OptInFragment.buildArgs. Tapping the button either opens
 * SomeListFragment, when the budget flag is on, or sends a request that marks PFM activated and
 * logs an analytics event. The response to that request goes to BudgetActivationHandler.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.cm_prod.bad.R
import java.nio.charset.StandardCharsets

class BudgetActivationFragment : OptInFragment() {
    /**
     * Created on the first tap that sends a request, then reused for later taps, so every
     * activation response reaches the same handler.
     */
    private val btnClickHandler by lazy {
        BudgetActivationHandler(
            this,
            CallbackDialogSpec(this),
            LoadingFragmentSpec(this)
        )
    }

    override fun launchButton1Intent() {
        if (FeatureFlags.isBudgetEnabled()) {
            startActivity(Intent(context, SomeListFragment::class.java))
        } else {
            // The response is routed to btnClickHandler, which may open a loading screen and then
            // removes this fragment.
            StreamCache.requestStream(
                PfmRepository().setPfmActivated(true),
                btnClickHandler
            )

            // The event is tracked on the tap itself, without depending on how the handler later
            // treats the response.
            AnalyticsTracker.trackEvent(
                "ActivationService",
                "PFM",
                "Confirmation",
                "Activation Budget",
                "Synthese",
                "Comptes"
            )
        }

    }

    companion object {
        private const val LABEL_KEY: Byte = 127

        fun create(context: Context, tab: AccountTab): BudgetActivationFragment {

            // INCOME and SPENDINGS each get their own text, and every other tab gets the monthly
            // balance text.
            val items = when (tab) {
                AccountTab.INCOME -> "Classer tous vos revenus par catégorie afin de vous aider à gérer votre budget."
                AccountTab.SPENDINGS -> "Classer toutes vos dépenses par catégorie afin de vous aider à gérer votre budget."
                else -> "Consulter votre balance par mois et suivre l'évolution de votre budget."
            }

            // The same tab mapping picks the resource that is passed below as imageRes.
            val title = when (tab) {
                AccountTab.INCOME -> R.string.re_title_budget_activation_incomes
                AccountTab.SPENDINGS -> R.string.re_title_budget_activation_expenses
                else -> R.string.re_title_budget_activation_month
            }

            // With the flag off, the label is the confirm string. With the flag on, it comes from
            // the literal resource id.
            var buttonLabel = context.getString(
                if (!FeatureFlags.isBudgetEnabled()) R.string.re_budget_activation_confirm else 2131887420
            )
            // Labels stored in encoded form carry this prefix
            if (buttonLabel.startsWith("%-\"")) {
                // Only the text after the three-character prefix is decoded.
                buttonLabel = decodeLabel(buttonLabel.substring(3)).intern()
            }

            val args = BaseFragment.newFragment(
                BudgetActivationFragment::class.java,
                OptInFragment.buildArgs(
                    "Votre budget",
                    items,
                    "Vous avez la possibilité de désactiver ultérieurement cette fonctionnalité dans vos paramètres.",
                    buttonLabel,
                    imageRes = title
                )
            )

            return args
        }

        // Base64-decodes the label, then reverses the bytes and XORs each with the key
        private fun decodeLabel(encoded: String): String {
            val bytes = Base64.decode(encoded, 0)
            val decoded = ByteArray(bytes.size)
            for (i in bytes.indices) {
                // Output byte i comes from input byte size-1-i, so reversal and XOR happen in one
                // pass. With 3 bytes, output 0 comes from input 2 and output 2 from input 0.
                decoded[i] = (bytes[bytes.size - i - 1].toInt() xor LABEL_KEY.toInt()).toByte()
            }
            return String(decoded, StandardCharsets.UTF_8)
        }
    }

}
