/*
 * Combines a Lottie content model, which turns its stored gradient-fill settings into a
 * GradientFillContent, with a companion object of static helpers used from fragments. The fragment
 * helpers build child-fragment add and remove transactions and commit them. When a commit throws,
 * they build a fresh transaction and commit it again with state loss allowed. Other helpers show
 * dialogs through the parent fragment manager, install a hidden back-press interceptor container
 * and fragment in the activity, and resolve strings whether or not the fragment is added. The rest
 * convert, flatten or merge maps and JSON objects, and no state is shared between calls.
 */
package app.ui

import android.graphics.Path
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionSet
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.animation.content.Content
import com.airbnb.lottie.animation.content.GradientFillContent
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue
import com.airbnb.lottie.model.animatable.AnimatablePointValue
import com.airbnb.lottie.model.content.ContentModel
import com.airbnb.lottie.model.content.GradientFill
import com.airbnb.lottie.model.content.GradientType
import com.airbnb.lottie.model.layer.BaseLayer
import com.cm_prod.bad.R
import java.util.HashMap
import java.util.Locale
import org.acra.ACRA
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the ten values a GradientFill is built from; leftSpec and rightSpec are private, so
 * outside code only reaches them through toContent.
 */
class FragmentHelper(
    val tag: String?,
    val settings: GradientType?,
    val fillType: Path.FillType?,
    val sizeSpec: AnimatableGradientColorValue?,
    val mode: AnimatableIntegerValue?,
    val textSpec: AnimatablePointValue?,
    val iconSpec: AnimatablePointValue?,
    private val leftSpec: AnimatableFloatValue?,
    private val rightSpec: AnimatableFloatValue?,
    val enabled: Boolean,
) : ContentModel {

    /**
     * Builds an instance with every spec null and enabled false; it is visible only inside the
     * module.
     */
    internal constructor() : this(null, null, null, null, null, null, null, null, null, false)

    override fun toContent(
        presenter: LottieDrawable, composition: LottieComposition,
        viewOptions: BaseLayer
    ): Content {
        // Each call builds a new GradientFill and GradientFillContent, and nothing is cached
        // between calls. The fields are passed positionally, so their order here must match
        // GradientFill's parameter order.
        return GradientFillContent(presenter, composition, viewOptions, GradientFill(tag, settings, fillType, sizeSpec, mode, textSpec, iconSpec, leftSpec, rightSpec, enabled))
    }

    companion object {
        private fun runAction(action: () -> Unit) {
            action.invoke()
        }

        /**
         * Posts [action] to the main thread.
         */
        fun runWhenReady(fragment: Fragment, action: () -> Unit) {
            ViewUtils.runOnMainThread {
                runAction(
                    action
                )
            }
        }

        /**
         * Utility function for acquiring the hosting activity if it is an [AppCompatActivity].
         */
        fun getHostActivity(fragment: Fragment): AppCompatActivity? {
            // The safe cast yields null both when the fragment has no activity and when its
            // activity is not an AppCompatActivity.
            return fragment.activity as? AppCompatActivity
        }

        /**
         * Delegates to getHostActivity with no extra logic.
         */
        fun getAppCompatActivity(fragment: Fragment): AppCompatActivity? = getHostActivity(fragment)

        fun getFragmentString(fragment: Fragment, @StringRes resources: Int): String {
            // Fragment.getString needs the fragment attached to a context and throws otherwise, so
            // a fragment that is not added reads the resource through EncodedStringLoader instead.
            return when (fragment.isAdded) {
                true -> fragment.getString(resources)
                else -> EncodedStringLoader.getDecodedString(resources)
            }
        }

        /**
         * Removes a child fragment, committing with state loss if the first commit fails.
         */
        fun commitChildNow(
            fragment: Fragment,
            childFragment: Fragment? = null,
            @IdRes id: Int? = null,
            animations: TransitionAnimations? = null,
            sharedViews: HashMap<View, String>? = null,
            transitions: TransitionSet? = null
        ) {
            // An explicit childFragment takes precedence over the id lookup in this fragment's
            // child manager.
            val child = childFragment ?: fragment.childFragmentManager.findFragmentById(
                id ?: -1
            )

            // When no child is found, the call does nothing.
            if (child != null) {
                try {
                    val transaction: FragmentTransaction = buildRemoveTransaction(
                        fragment,
                        child,
                        animations,
                        sharedViews,
                        transitions
                    )
                    // commitNow runs the removal synchronously; an exception here, such as an
                    // illegal-state error after the state was saved, leads to the retry below.
                    transaction.commitNow()
                } catch (e: Exception) {
                    // The retry builds a new transaction rather than recommitting the one whose
                    // commit threw, and it applies the same animations, shared views and
                    // transitions.
                    val transaction: FragmentTransaction = buildRemoveTransaction(
                        fragment,
                        child,
                        animations,
                        sharedViews,
                        transitions
                    )
                    transaction.commitNowAllowingStateLoss()
                }
            }
        }

        /**
         * Build a simple remove transaction
         */
        fun buildRemoveTransaction(
            fragment: Fragment,
            child: Fragment,
            animations: TransitionAnimations?,
            sharedViews: HashMap<View, String>?,
            transitions: TransitionSet?
        ): FragmentTransaction {
            // Everything below is set on the transaction before remove(child) is added at the end,
            // so the animation and shared-element settings are in place when the removal operation
            // is recorded.
            val transaction: FragmentTransaction =
                fragment.childFragmentManager.beginTransaction()
            // the default durations apply unless the child took the animations' duration
            var durationApplied = false
            // Animations null applies only the default durations. Animations set with an
            // ArgumentsFragment child applies the animations and hands their longest duration to
            // the child as its exit animation. Animations set with any other child applies the
            // animations and then the default durations as well.
            if (animations != null) {
                animations.applyAnimations(transaction, child)
                if (child is ArgumentsFragment) {
                    child.setExitAnimation(animations.getMaxDuration())
                    durationApplied = true
                }
            }
            if (!durationApplied) {
                TransitionAnimations.applyDurationAnimations(transaction, fragment)
            }
            // The lambda makes the same set both the shared-element enter and the return
            // transition of the child, and returns that child.
            BundleHelper.ensureInterceptor(transitions, child) { set: TransitionSet, target: Fragment ->
                target.sharedElementEnterTransition = set
                target.sharedElementReturnTransition = set
                target
            }
            // Each view is paired with its transition name; a null map adds no shared elements.
            sharedViews?.forEach { (view, transitionName) ->
                transaction.addSharedElement(view, transitionName)
            }
            return transaction.remove(child)
        }

        fun buildAddTransaction(
            fragment: Fragment,
            child: Fragment,
            addToBackStack: Boolean,
            childFragmentManager: FragmentManager = fragment.childFragmentManager,
            @IdRes resources: Int,
            animations: TransitionAnimations?,
            sharedViews: HashMap<View, String>? = null,
            transitions: TransitionSet? = null
        ): FragmentTransaction {
            // Passes the calling fragment as the old fragment and resources as the container id.
            // The manager defaults to the fragment's child manager, but any manager can be passed.
            return FragmentReplacer.replaceFragment(
                m = childFragmentManager,
                f = child,
                addToBackStack = addToBackStack,
                old = fragment,
                containerId = resources,
                animations = animations,
                sharedElements = sharedViews,
                sharedEnterTransition = transitions
            )
        }

        /**
         * Adds a nested fragment, committing with state loss if the first commit fails.
         */
        fun addNestedFragment(
            fragment: Fragment,
            child: Fragment,
            @IdRes id: Int,
            addToBackStack: Boolean = false,
            animations: TransitionAnimations? = null,
            sharedViews: HashMap<View, String>? = null,
            transitions: TransitionSet? = null
        ): Fragment {
            // commit schedules the transaction asynchronously instead of running it now. If
            // building or committing throws, the exception is logged, and a second transaction is
            // built and committed with state loss allowed.
            try {
                val transaction =
                    buildAddTransaction(
                        fragment = fragment,
                        child = child,
                        addToBackStack = addToBackStack,
                        animations = animations,
                        sharedViews = sharedViews,
                        transitions = transitions,
                        resources = id
                    )
                transaction.commit()
            } catch (e: Exception) {
                ViewUtils.imageAsset.info(e)
                ViewUtils.imageAsset.error("Adding nested fragment with state loss")
                val transaction = buildAddTransaction(
                    fragment = fragment,
                    child = child,
                    addToBackStack = addToBackStack,
                    resources = id,
                    animations = animations
                )
                transaction.commitAllowingStateLoss()
            }

            // The same child instance is returned whichever commit path ran, so callers can keep
            // using it.
            return child
        }

        /**
         * Shows [dialog] in the parent fragment manager; returns false if it could not be shown.
         */
        fun showDialogSafely(
            fragment: Fragment,
            dialog: BaseDialog,
            resultHandler: ResultHandler2? = null
        ): Boolean {
            // A fragment that is not added returns false at once, without setting the owner or
            // touching the dialog.
            return when (fragment.isAdded) {
                true -> {
                    // The owner is set before show, so the dialog has its handler from the start.
                    resultHandler?.let { handler ->
                        dialog.setOwner(handler)
                    }
                    try {
                        val childFragmentManager: FragmentManager? =
                            fragment.parentFragmentManager
                        // The dialog's hashCode string becomes its tag in the parent manager.
                        dialog.show(
                            childFragmentManager!!,
                            dialog.hashCode().toString()
                        )
                        true
                    } catch (exception: IllegalStateException) {
                        // parentFragmentManager throws IllegalStateException when the fragment has
                        // no manager. Only that exception type is caught here, so others propagate
                        // to the caller.
                        val message =
                            "${fragment.hashCode()} parent Fragment manager is null"
                        ViewUtils.imageAsset.error(message)

                        // the report is sent off the calling thread
                        val silentJob = Thread {
                            val silentReporter = ACRA.getErrorReporter()

                            SilentExceptionReporter.report(
                                silentReporter,
                                exception,
                                LogLevel.ERROR,
                                message
                            )
                        }

                        // The thread is started and not joined, so false is returned without
                        // waiting for the report.
                        silentJob.start()
                        false
                    }
                }
                else -> false
            }
        }

        /**
         * Removes [fragment] from its manager, retrying with state loss if the commit fails.
         * @param passive true commits synchronously
         */
        fun removeFragment(
            fragment: Fragment,
            passive: Boolean = false,
        ) {
            val child: Fragment = fragment

            // A nested fragment is removed through its parent's child manager, and a top-level one
            // through the activity's support manager. If neither exists, the manager is null and
            // both attempts below do nothing.
            val childFragmentManager: FragmentManager? = fragment.parentFragment?.childFragmentManager
                ?: fragment.activity?.supportFragmentManager

            // isPassive chooses between synchronous commitNow and asynchronous commit, and
            // allowStateLoss chooses the state-loss variant of either, giving four commit paths.
            fun createTransaction(
                fragmentManager: FragmentManager?,
                currentFragment: Fragment,
                isPassive: Boolean,
                allowStateLoss: Boolean
            ) {
                if (fragmentManager != null) {
                    val transaction: FragmentTransaction = (fragmentManager.beginTransaction()
                        ?: return)?.remove(currentFragment) ?: return
                    when (isPassive) {
                        true -> if (allowStateLoss) transaction.commitNowAllowingStateLoss() else transaction.commitNow()
                        else -> if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
                    }
                }
            }

            // Example: with passive true, the first attempt calls commitNow; if it throws, a new
            // transaction is committed with commitNowAllowingStateLoss. Each attempt begins its
            // own transaction.
            try {
                createTransaction(childFragmentManager, child, passive, false)
            } catch (stateLoss: Exception) {
                ViewUtils.imageAsset.error("Adding nested fragment with state loss")
                createTransaction(childFragmentManager, child, passive, true)
            }
        }

        /**
         * [removeFragment] with passive set to true
         */
        fun removeFragmentNow(
            fragment: Fragment
        ) = removeFragment(fragment, true)

        /**
         * Installs a back-press interceptor fragment that calls [action].
         */
        fun showBackPressInterceptor(fragment: Fragment, action: () -> Unit) {
            val window = fragment.activity
            // top is the first child of the view BundleHelper.getRoot returns, or null when the
            // fragment has no activity.
            val top = fragment.activity?.let { BundleHelper.getRoot(it) }?.getChildAt(0)
            BundleHelper.ensureInterceptor(window, top) { activity, viewGroup ->

                when (viewGroup.findViewById<View>(R.id.lisa_back_pressed_interceptor)) {
                    // A view group that already holds the interceptor id gets nothing new.
                    // Otherwise only FrameLayout, RelativeLayout and ConstraintLayout roots get
                    // the hidden container, and any other layout type is left unchanged.
                    null -> when (viewGroup) {
                        is FrameLayout, is RelativeLayout, is ConstraintLayout -> {
                            val viewInterceptor = FrameLayout(activity)
                            viewInterceptor.id = R.id.lisa_back_pressed_interceptor
                            // GONE keeps the container out of layout and drawing while a fragment
                            // can still be committed into it by id.
                            viewInterceptor.visibility = View.GONE
                            (viewGroup as ViewGroup).addView(viewInterceptor)
                        }
                    }
                }
            }
            // The interceptor fragment is installed only when the container exists in the activity
            // and is not inside this fragment's own view.
            if (fragment.activity?.findViewById<ViewGroup?>(R.id.lisa_back_pressed_interceptor) != null) {
                if (fragment.view?.findViewById<ViewGroup?>(R.id.lisa_back_pressed_interceptor) == null) {
                    val interceptor = DetachCallbackFragment()
                    // action is handed to the new interceptor as its detach callback.
                    interceptor.setOnDetachCallback(action)
                    val activity = fragment.activity as? AppCompatActivity
                    if (activity != null) {

                        // clear the callback of an interceptor that is already installed
                        (BundleHelper.findFragment(
                            activity,
                            R.id.lisa_back_pressed_interceptor
                        ) as? DetachCallbackFragment)?.setOnDetachCallback(null)
                        // A finishing or destroyed activity gets no back stack change or commit,
                        // so the new interceptor is never added.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            // Popping this name inclusively removes that back stack entry and
                            // every entry above it. An earlier interceptor committed under the
                            // same name is therefore taken off before the new one is added.
                            activity.supportFragmentManager.popBackStack(
                                "2131362462",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )

                            BundleHelper.commitFragment(
                                activity = activity,
                                replacement = interceptor,
                                backstackName = "2131362462",
                                container = R.id.lisa_back_pressed_interceptor
                            )
                        }
                    }
                }
            }
        }

        /**
         * Returns a shallow copy of [map], or null if it is null.
         */
        fun <K, V> copyMap(map: Map<K?, V?>?): Map<K, V>? {
            // A null map gives null rather than an empty map; null keys and values are copied as
            // they are.
            if (map == null) return null
            val result: HashMap<K?, V?> = HashMap()
            for (e in map) result[e.key] = e.value
            return result as Map<K, V>?
        }

        /**
         * Flattens nested maps into one map with underscore-joined, lower-cased keys.
         */
        fun flattenMap(values: Map<String, Any?>?): Map<String, Any?> {
            val result: MutableMap<String, Any?> = HashMap()
            if (values != null) {
                // Top-level keys start with an empty parent key, so they get no leading
                // underscore.
                flattenInto(values, "", result)
            }
            return result
        }

        /**
         * Walks every key, converting nested JSONObjects recursively and JSONArrays through
         * FingerprintHelper. A JSON null comes back from get as JSONObject.NULL and is stored as
         * that object, not as Kotlin null.
         */
        fun jsonToMap(json: JSONObject): Map<String, Any?> {
            val map: MutableMap<String, Any?> = HashMap()
            var value: Any?
            val keys: Iterator<String> = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                value = json.get(key)
                if (value is JSONArray) {
                    value = FingerprintHelper.jsonArrayToList(value)
                } else if (value is JSONObject) {
                    value = jsonToMap((value))
                }
                map.put(key, value)
            }
            return map
        }

        /**
         * Parses JSON text into a map; returns an empty map on blank or invalid input.
         */
        fun parseJsonToMap(text: String?): Map<String, Any?> {
            // Null, empty and whitespace-only text all return an empty map without parsing.
            if (text.isNullOrBlank())
                return HashMap()
            try {
                // A JSONException from parsing or conversion is swallowed, so callers cannot tell
                // invalid JSON from an empty object.
                return jsonToMap(JSONObject(text))
            } catch (je: JSONException) {
            }
            return HashMap()
        }

        private fun flattenInto(
            source: Map<String, Any?>, parentKey: String,
            result: MutableMap<String, Any?>
        ) {
            for ((key, value) in source) {
                // Example: {"User": {"Name": "x"}} builds the key User_Name and stores it as
                // user_name, because lower-casing covers the whole joined path when a leaf is
                // written. Keys that differ only in case collide, and the later one in iteration
                // order wins.
                val newKey = if (parentKey.isNullOrBlank()) key else parentKey + "_" + key

                if (value is Map<*, *>)
                    // Nested maps are cast to String keys through castMap and recursed into with
                    // the joined key as the new prefix; a nested map adds no entry of its own.
                    flattenInto(ActionListener2.DefaultImpls.castMap(String::class.java, Any::class.java, value), newKey, result)

                else
                    result[newKey.lowercase(Locale.getDefault())] = value
            }
        }

        fun <T> getFirstPresent(map: Map<String, T>, vararg keys: String): T? {
            for (key in keys) {
                // Returns on the first key that is present, even when its value is null: with keys
                // a and b and the map {a=null, b=1}, the result is null, not 1.
                if (map.containsKey(key)) return map[key]
            }
            return null
        }

        fun <K, V> getOrPutDefault(map: MutableMap<K, V>, key: K, defaultValue: V): V? {
            // A key that maps to null counts as missing and is overwritten with defaultValue; the
            // stored value is then read back and returned.
            if (!map.containsKey(key) || map[key] == null)
                map[key] = defaultValue
            return map[key]
        }

        fun <K, T> mergeSetMaps(
            left: Map<K, Set<T>>?,
            right: Map<K, Set<T>>?
        ): Map<K, Set<T>> {
            // left is copied first, so with right null the result is a new map equal to left, or
            // an empty map when both are null.
            val result: MutableMap<K, Set<T>> = HashMap()
            if (left != null)
                result.putAll(left)
            if (right == null)
                return result

            for ((key, value) in right) {
                // For a key only in right, result[key] is null, so CollectionUtils.unionOf
                // receives null and right's set; for a key in both maps, it receives left's set
                // and right's set.
                result[key] = CollectionUtils.unionOf(result[key], value)
            }
            return result
        }

        fun <K, T> addToAllSets(map: MutableMap<K, Set<T?>?>, key: T?) {
            // key is the element added to every set, not a map key. Each existing entry's value is
            // replaced by CollectionUtils.addToSet's result, no entries are added, and an empty
            // map stays empty.
            for ((key1, value) in map) {
                map[key1] = CollectionUtils.addToSet(value, key)
            }
        }
    }
}

/**
 * [FragmentHelper.getFragmentString] for this fragment.
 */
fun Fragment.getFragmentString(@StringRes resources: Int): String = FragmentHelper.getFragmentString(this, resources)
