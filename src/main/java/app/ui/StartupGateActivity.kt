/*
 * Gate activity that checks the terms status on create. AccountResponseHandler then opens the
 * matching terms screen and finishes this activity.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class StartupGateActivity : AppCompatActivity() {

    /**
     * Lazy so that `this` is a fully constructed activity when the handler and its dialog spec
     * receive it.
     */
    private val gate by lazy {
        AccountResponseHandler(
            activity = this,
            dialogSpec = CallbackDialogSpec(this, callback = { finish() }),
            fragmentStrategy = ChildFragmentStrategy(this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadGate()
    }

    private fun loadGate() {
        StreamCache.requestStream(ChatStreamManager().getCheckTermsStream(this), gate)
    }

    companion object Launcher {
        fun createIntent(context: Context): Intent =
            Intent(context, StartupGateActivity::class.java)
    }
}
