package app.ui

import android.os.Bundle

/**
 * First screen of the mandatory secure-device enrolment (OnboardingActivity3): says the device
 * must be enrolled before going on; the first button starts the enrolment, the second logs out.
 */
class MandatoryEnrollmentFragment : OptInFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle()
        if (!args.containsKey("extra_title")) {
            args.putAll(buildArgs(
                title = EncodedStringLoader.getDecodedString(R.string.get_enrolled_title),
                subtitle = EncodedStringLoader.getDecodedString(R.string.get_enrolled_description),
                button1Text = EncodedStringLoader.getDecodedString(R.string.next_button),
                button2Text = EncodedStringLoader.getDecodedString(R.string.act_logout),
                contrastTheme = true,
                hasLogout = true))
            arguments = args
        }
        super.onCreate(savedInstanceState)
    }

    override fun launchButton1Intent() {
        startActivity(EnrolmentCheckActivity.createIntent(null))
    }

    override fun launchButton2Intent() {
        SessionManager.disconnect(false, true)
        activity?.finish()
    }
}
