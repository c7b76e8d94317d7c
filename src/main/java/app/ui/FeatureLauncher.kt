/*
 * Base class for feature hooks. Most hooks return null or a default value, and several first
 * record the requested feature's name through BundleHelper.setFeatureName. startFeature asks
 * getFeatureIntent for an intent. If no activity resolves it, startFeature records the launcher's
 * class name and builds an error screen intent instead. It then starts the result from the
 * application context.
 */
package app.ui

import okhttp3.Interceptor
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R
import io.reactivex.Observable

abstract class FeatureLauncher {
    @JvmOverloads
    open fun getFeatureIntent(feature: LinkScheme? = null, bundle: Bundle? = null): Intent {
        BundleHelper.setFeatureName((feature?.name ?: ""))
        return ErrorActivity.createIntent(BundleHelper.errorResult())!!
    }

    fun startFeature(feature: LinkScheme? = null, bundle: Bundle? = null) {
        val intent: Intent = getFeatureIntent(feature, bundle).run {
            // An intent no installed activity can handle becomes null, which sends control to the
            // error fallback below.
            if (BundleHelper.appContext().packageManager.queryIntentActivities(this, 0).size == 0) {
                return@run null
            }
            return@run this
        } ?: run {
            BundleHelper.setFeatureName(javaClass.name)
            ErrorActivity.createIntent(BundleHelper.errorResult())!!
        }

        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BundleHelper.appContext().startActivity(intent)
    }

    open fun processFeature(
        feature: FeatureTask,
        bundle: Bundle? = null
    ) {
        BundleHelper.setFeatureName((feature.name))
    }

    open fun canProcessFeature(feature: FeatureTask): Boolean = false

    open fun getFeatureData(feature: SavedDataAction, bundle: Bundle?): Any? {
        return null
    }

    open fun getFeatureReceiver(feature: LyfPayFeature): BroadcastReceiver? {
        BundleHelper.setFeatureName((feature.name))
        return null
    }

    open fun getFeatureEvents(feature: DeveloperModeDialogKey): BottomSheetFragment<DimensionAware>? {
        return null
    }

    open fun getFeatureActivityClass(feature: ScreenId): Class<*> {
        BundleHelper.setFeatureName((feature.name))
        return SessionProvider::class.java
    }

    /**
     * defer calls the supplied callable again for each subscriber, not once when this method runs.
     */
    open fun getFeatureObservable(key: FeatureKey, bundle: Bundle? = null): Observable<out ApiResult> {
        return Observable.defer(TextWatcherExtension.DeferredCallable(key))
    }

    open fun getFeatureFragmentCallbacks(): List<FragmentManager.FragmentLifecycleCallbacks>? {
        return null
    }

    open fun getFeatureMenu(feature: DeveloperModeInterceptor): Interceptor? {
        return null
    }

    open fun getFeatureRoutes(): List<ActivityLifecycleAdapter>? {
        return null
    }

    open fun getFeatureElement(feature: EntryPoint, bundle: Bundle? = null): ListItem3? {
        return null
    }

    open fun getFeatureTitleRes(feature: ImageResourceKey): Int? {
        return null
    }

    open fun getFeatureSettings(feature: AvailabilityCheck): CachedRequest? {
        return null
    }

    open fun createFeatureHolder(feature: CreditCardElement, context: Context, bundle: Bundle?): ListItemView {
        BundleHelper.setFeatureName((feature.name))
        return KeyValueItemHolder(context, feature)
    }

    /**
     * Inflates the generic key/value layout; bindData hides the root view whatever item it is
     * given.
     */
    class KeyValueItemHolder(
        context: Context, feature: CreditCardElement
    ) : ListItemView(context, R.layout.spid_item_generic_key_value) {

        private val feature: CreditCardElement

        init {
            this.feature = feature
        }

        override fun bindData(item: Any?, pagingItem: PagingItem) {
            val v: View = findViewById(R.id.root)
            ShapeData.setVisible(v, false)
        }
    }

    companion object {

        /**
         * Records the key's name, then returns the current error result.
         */
        @JvmStatic
        fun resolveFeatureKey(key: FeatureKey): ErrorResult {
            key.name.also { BundleHelper.setFeatureName(it) }
            return BundleHelper.errorResult()
        }
    }
}
