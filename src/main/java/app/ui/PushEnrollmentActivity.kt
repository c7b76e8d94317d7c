/*
 * Starts the push notification opt-in screen, which hosts PushEnrollmentFragment with a decoded
 * toolbar title. createIntent packs the tutorial texts, button labels, image, enrollment data and
 * the already-enrolled flag into one bundle.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R

class PushEnrollmentActivity : SingleFragmentActivity4(PushEnrollmentFragment::class.java, toolbarTitleProvider@{ _ -> EncodedStringLoader.getDecodedString(R.string.pushEnrollmentActivityTitle)}) {
    companion object {
        fun createIntent(context: Context, pushInformation: EnrollmentFunction, alreadyEnrolled: Boolean): Intent  {
            // Takes the image from a theme attribute and falls back to the default opt-in drawable
            // when the theme does not set it.
            val defaultStyle = ThemeAttributeReader(context).getResourceIdAttr(68, R.drawable.introduction_image_optin_push)
            val bundle = OptInFragment.Args.buildArgs(pushInformation.tutorial.tutorialTitle,
                    pushInformation.tutorial.tutorialText, EncodedStringLoader.getDecodedString(R.string.pushOptInActivityTitle),
                    EncodedStringLoader.getDecodedString(R.string.optInActivityPrimaryButton),
                    EncodedStringLoader.getDecodedString(R.string.optInActivitySecondaryButton),
                    imageRes = defaultStyle).withSerializable("PUSH_INFORMATION_EXTRA", pushInformation).withBoolean("PUSH_ALREADY_ENROLLED_EXTRA", alreadyEnrolled)

            // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result back to whoever started the
            // calling activity.
            return createIntent(context, PushEnrollmentActivity::class.java, bundle, bundle).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        }
    }
}
