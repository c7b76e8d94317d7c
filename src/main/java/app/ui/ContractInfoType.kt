package app.ui

import androidx.annotation.DrawableRes

/**
 * Texts are resolved once, when the enum class is first loaded, and keep those values afterwards.
 */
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
        title = EncodedStringLoader.getDecodedString(2131888840),
        subtitle = EncodedStringLoader.getDecodedString(2131888839),
        mainButtonText = EncodedStringLoader.getDecodedString(2131887420),
        image = null,
        isFinal = false
    ),

    /**
     * The siteName placeholder of the subtitle template is filled here. This step is final, unlike
     * the contact step.
     */
    NOT_SIGNED_BAD_CONTRACT(
        fragment = OnboardingStepFragment::class.java,
        title = EncodedStringLoader.getDecodedString(2131888293),
        subtitle = Localizer
            .template(2131888292)
            .with("siteName", EncodedStringLoader.getDecodedString(2131887218))
            .build().toString(),
        mainButtonText = EncodedStringLoader.getDecodedString(2131887422),
        image = null,
        isFinal = true
    )
}
