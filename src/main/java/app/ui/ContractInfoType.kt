/*
 * Describes each contract information screen as a fixed set of values: the opt-in fragment class
 * to show, its title, subtitle and main button text, an optional drawable, and whether the step is
 * final. All texts are resolved once, when the enum constants are initialized, through
 * EncodedStringLoader.
 */
package app.ui

import androidx.annotation.DrawableRes
import com.cm_prod.bad.R

enum class ContractInfoType(
    val fragment: Class<out OptInFragment>,
    val title: String,
    val subtitle: String,
    val mainButtonText: String,
    @DrawableRes val image: Int?,
    val isFinal: Boolean
) {
    SECURED_CONTACT_INFORMATION(
        fragment = UpdateLoginFragment::class.java,
        title = EncodedStringLoader.getDecodedString(R.string.contract_info_type_title_2),
        subtitle = EncodedStringLoader.getDecodedString(R.string.contract_info_type_subtitle),
        mainButtonText = EncodedStringLoader.getDecodedString(R.string.contract_info_type_main_button_text),
        image = null,
        isFinal = false
    ),

    /**
     * This is the final step, and its subtitle is built from a template whose siteName placeholder
     * is filled with another decoded string.
     */
    NOT_SIGNED_BAD_CONTRACT(
        fragment = OnboardingStepFragment::class.java,
        title = EncodedStringLoader.getDecodedString(R.string.contract_info_type_title),
        subtitle = Localizer
            .template(R.string.contract_info_type_not_signed_bad_contract)
            .with("siteName", EncodedStringLoader.getDecodedString(R.string.security_form_fragment4_put_value))
            .build().toString(),
        mainButtonText = EncodedStringLoader.getDecodedString(R.string.contract_info_type_main_button_text_2),
        image = null,
        isFinal = true
    )
}
