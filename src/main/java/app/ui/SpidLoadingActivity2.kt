/*
 * Acts as a trampoline that reads a link and an analytics event from its intent and opens a
 * LoadingActivity for them. It chooses the back stack from session state: with a live foreground
 * session it stacks onto the current task, otherwise it clears the task and rebuilds it under
 * HomeActivity.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows no UI of its own; onCreate always finishes it.
 */
@RuntimeMarker2
class SpidLoadingActivity2 : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serializableExtra = this.intent.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA")
        val spidLink = serializableExtra as? Link
        // loadingIntent is null when the link extra is missing, and then no screen is started.
        val loadingIntent = spidLink?.let { LoadingActivity.createIntentWithLinks(this, spidLink,
                analyticsEvent = this.intent.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.ANALYTICS_EXTRA") as? AnalyticsEvent) }
        if (SessionManager.isInForeground() && SessionManager.isSessionAlive()) {
            finish()
            loadingIntent?.let { this.startActivity(it) }
        }
        else {
            // Closes every activity of this task so the new stack starts with Home, letting back
            // navigation from the loading screen land there.
            this.finishAffinity()
            loadingIntent?.let { this.startActivities(arrayOf(HomeActivity.createIntent(this), loadingIntent)) }
        }
    }
    companion object{
        /**
         * The extra keys must match those read in onCreate.
         */
        fun createIntent(context: Context, spidLink: Link, analytics: AnalyticsEvent?): Intent {
            return Intent(context, SpidLoadingActivity2::class.java).putExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA", spidLink).putExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.ANALYTICS_EXTRA", analytics)
        }
    }
}
