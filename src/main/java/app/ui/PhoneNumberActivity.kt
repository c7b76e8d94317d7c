/*
 * Activity with no layout of its own. On create it requests the call advisor stream for the number
 * given in the intent, and PhoneNumberResponseHandler dials the returned string and closes the
 * activity.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class PhoneNumberActivity : AppCompatActivity() {

    /**
     * Built lazily on first use in onCreate, once the activity exists to pass in.
     */
    private val phoneGate by lazy {
        PhoneNumberResponseHandler(this, ChildFragmentStrategy(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is null when the activity is started without createIntent.
        StreamCache.requestStream(
            ChatStreamManager().getCallAdvisorStreamByNumber(intent.getStringExtra(EXTRA_PHONE_NUMBER)),
            phoneGate
        )
    }

    companion object {
        private const val EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER"

        fun createIntent(context: Context, phoneNumber: String): Intent {
            return Intent(context, PhoneNumberActivity::class.java)
                .putExtra(EXTRA_PHONE_NUMBER, phoneNumber)
        }
    }
}
