/*
 * Shows a Spid response in a tab-specific activity. If a response is available at creation, it is
 * shown as root navigation; otherwise the title and link are read from the intent, and a
 * ContentFragment loads the link and shows its result. The companion builds the intent, choosing
 * the activity class through the fragment router from the tab index and extras, then copies the
 * extras into it. The five empty subclasses give each tab its own activity class.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

abstract class SpidLoadingActivity : SingleContentActivity() {

    /**
     * Read lazily from the intent; a missing or non-Link extra gives null, and then the fallback
     * only sets the title.
     */
    private val link by lazy {
        intent.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA") as? Link
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val current = response

        if (current != null) {
            bindContent(current)
        }

        else {
            showFallback()
        }
    }

    private fun bindContent(result: SpidResponse) {
        val content = result.content

        // Marks the content as root navigation before it is shown; null content is skipped, but
        // the response is still shown.
        content?.navigationType = NavigationType.ROOT

        showResponse(result)
    }

    // Without a ready response, load the link passed in the intent
    private fun showFallback() {
        setTitle(intent.getStringExtra("SpidTabLoadingActivity.ACTIVITY_TITLE"))

        val target = link

        if (target != null) {
            // A null result is ignored, and showResponse is not called.
            val fragment = ContentFragment.create(target) { result ->
                if (result != null) {
                    showResponse(result)
                }
            }

            showFragment(fragment)
        }
    }

    companion object IntentFactory {
        /**
         * Exposed to Java as activityClassList and also through getActivityClasses.
         */
        @get:JvmName("activityClassList")
        val activityClasses = listOf(
            LoadingTabTwo::class.java,
            LoadingTabFour::class.java,
            LoadingTabFive::class.java,
            LoadingTabThree::class.java,
            LoadingTabOne::class.java
        )

        fun getActivityClasses() = activityClasses

        fun newIntent(context: Context, link: Link, tabIndex: Int, title: String?): Intent {
            val extras = hashMapOf<String, Serializable>(
                "com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA" to link
            )

            // The title key is only added when a title is given; without it, showFallback sets a
            // null title.
            if (title != null) {
                extras["SpidTabLoadingActivity.ACTIVITY_TITLE"] = title
            }

            // The router sees the extras before they are copied into the intent; a result that is
            // not a Class fails the cast.
            val cls = ComponentRegistry.routes.fragmentRouter(tabIndex, extras) as Class<*>
            val intent = Intent(context, cls)

            // Each extra is put as a Serializable, which is the form the link property reads back
            // with getSerializableExtra.
            for ((key, value) in extras) {
                intent.putExtra(key, value)
            }

            return intent
        }
    }

    class LoadingTabOne : SpidLoadingActivity()

    class LoadingTabTwo : SpidLoadingActivity()

    class LoadingTabThree : SpidLoadingActivity()

    class LoadingTabFour : SpidLoadingActivity()

    class LoadingTabFive : SpidLoadingActivity()
}
