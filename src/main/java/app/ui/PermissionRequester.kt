/*
 * Decides which permission requests still have to be shown, remembering which permission names
 * were already asked. filterPermissions checks each request against the granted state and a name
 * set persisted in ForegroundTracker under ALREADY_ASKED_PERMISSION, dropping names once granted,
 * while markAsAsked adds names to that same set, so asking, marking and filtering again decides
 * whether a denied type-2 request reappears. getPermissionsFromIntent feeds the filter with the
 * list a target activity exposes through a static getPermissions, and PermissionHelper also
 * forwards animation updates to an AnimationContext.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ui.AnimationContext.PageListener
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.cm_prod.bad.R
import com.google.gson.reflect.TypeToken
import java.lang.reflect.InvocationTargetException

interface PermissionRequester {

    /**
     * Each instance holds the values that onAnimationUpdate hands to the consumer together with
     * the updated animation.
     */
    class PermissionHelper(
        private val consumer: AnimationContext? = null,
        private val observerString: KeyPath? = null,
        private val observable: Any? = null,
        private val stringObservable: LottieValueCallback<*>? = null
    ) : PageListener {
        override fun onAnimationUpdate(animation: AnimationComposition) {
            // The consumer defaults to null and is asserted non-null here, so an instance built
            // without one throws on its first update.
            consumer!!.launch(observerString, observable, stringObservable, animation)
        }

        companion object {

            /**
             * Key of the persisted set of asked permission names, read and written by both
             * filterPermissions and markAsAsked.
             */
            private const val ALREADY_ASKED_PERMISSION = "com.ei.controls.permissions.EIPermission.ALREADY_ASKED_PERMISSION"

            /**
             * Shows an error dialog when the activity is an AppCompatActivity
             */
            @JvmStatic
            fun showPermissionDialog(requester: PermissionRequester, activity: Activity) {
                // Any other activity type gets no dialog and the call returns without showing
                // anything.
                val compatActivity = activity as? AppCompatActivity
                if (compatActivity != null) {
                    val dialog = DialogFactory2.showError(
                        EncodedStringLoader.getDecodedString(R.string.permission_requester_show_error_2),
                        activity,
                        EncodedStringLoader.getDecodedString(R.string.permission_requester_show_error)
                    )
                    BundleHelper.showDialog(compatActivity, dialog)
                }
            }

            /**
             * Same as filterPermissions with the ask strategy on, so denied type-2 requests that
             * were already asked are dropped.
             */
            @JvmStatic
            fun filterRequiredPermissions(
                context: Context,
                required: MutableCollection<PermissionRequest>?
            ): java.util.ArrayList<PermissionRequest>? {
                return filterPermissions(context, required, true)
            }

            @JvmStatic
            fun filterPermissions(
                context: Context,
                required: MutableCollection<PermissionRequest>?,
                filterAccordingToAskStrategy: Boolean
            ): java.util.ArrayList<PermissionRequest>? {
                // Returns null for a null or empty input, otherwise a new list that is empty when
                // every request is granted or skipped.
                if (required != null && !required.isEmpty()) {
                    val result = java.util.ArrayList<PermissionRequest>(required.size)
                    // If the store cannot be fetched, every permission counts as never asked and
                    // nothing is written back at the end.
                    var preferences: ForegroundTracker? = null
                    try {
                        preferences = ForegroundTracker.getInstance()
                    } catch (exception: Exception) {
                        logger.warn("Exception while fetching preferences ; we will assume that no permissions have already been asked")
                    }
                    val alreadyAskedPermissions: java.util.HashSet<String?>
                    if (preferences != null) {
                        // Reads the stored set, or a fresh empty set when none is stored; the cast
                        // expects a HashSet to come back.
                        alreadyAskedPermissions = preferences.getObject(
                            PermissionHelper.Companion.ALREADY_ASKED_PERMISSION,
                            TypeToken.get(HashSet::class.java),
                            HashSet<String?>()
                        ) as java.util.HashSet<String?>
                    } else {
                        alreadyAskedPermissions = HashSet<String?>()
                    }
                    for (request in required) {
                        // If granted or if it is not needed, continue
                        // else if the permission is asked for the first time
                        // OR not granted but not required
                        // add to list
                        var permissionStatus = 0
                        // Stops at the first denied permission, so a request counts as granted
                        // only when all its permissions are; a request with no permissions keeps
                        // the initial 0, which equals PERMISSION_GRANTED, and is treated as
                        // granted.
                        for (permission in request.getPermissions()) {
                            permissionStatus = ContextCompat.checkSelfPermission(context, permission)
                            if (permissionStatus == PackageManager.PERMISSION_DENIED) {
                                break
                            }
                        }
                        // Example: a denied type-2 request whose name is in the set is skipped
                        // when filterAccordingToAskStrategy is true but added when it is false; a
                        // denied request of any other type is always added.
                        if (permissionStatus == PackageManager.PERMISSION_GRANTED || (filterAccordingToAskStrategy && request.getPermissionRequiredType() == 2 && alreadyAskedPermissions.contains(
                                request.getPermissionName()
                            ))
                        ) {

                            // We remove from the requested permission if previously answered
                            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                                // Removing granted names means that if the permission is later
                                // denied again, a type-2 request is shown again as if never asked.
                                alreadyAskedPermissions.remove(request.getPermissionName())
                            }
                            continue
                        }
                        result.add(request)
                    }
                    // Persists the set even when nothing changed, so the removals made above carry
                    // over to the next call.
                    if (preferences != null) {
                        preferences.setValue(PermissionHelper.Companion.ALREADY_ASKED_PERMISSION, alreadyAskedPermissions)
                    }
                    return result
                }
                return null
            }

            @JvmStatic
            fun markAsAsked(appCallbacks: ForegroundTracker, permissions: MutableCollection<PermissionRequest>?) {
                // Does nothing for null or empty input; names go into a set, so asking the same
                // permission twice stores it once.
                if (permissions != null && !permissions.isEmpty()) {
                    val alreadyAskedPermissions = appCallbacks.getObject(
                        PermissionHelper.Companion.ALREADY_ASKED_PERMISSION,
                        TypeToken.get(HashSet::class.java),
                        HashSet<String?>()
                    ) as java.util.HashSet<String?>
                    for (permissionRequest in permissions) {
                        alreadyAskedPermissions.add(permissionRequest.getPermissionName())
                    }
                    appCallbacks.setValue(PermissionHelper.Companion.ALREADY_ASKED_PERMISSION, alreadyAskedPermissions)
                }
            }

            @JvmStatic
            fun hasMandatoryPermission(permissions: MutableCollection<PermissionRequest>?): Boolean {
                // Scans for any request whose required type is 1; null or empty input gives false.
                if (permissions != null && !permissions.isEmpty()) {
                    for (item in permissions) {
                        if (item.getPermissionRequiredType() == 1) {
                            return true
                        }
                    }
                }
                return false
            }

            @JvmStatic
            fun requiresLaunchPermission(permissions: MutableCollection<PermissionRequest>?): Boolean {
                // Same scan as hasMandatoryPermission but on the launch type, looking for 2.
                if (permissions != null && !permissions.isEmpty()) {
                    for (item in permissions) {
                        if (item.getPermissionLaunchType() == 2) {
                            return true
                        }
                    }
                }
                return false
            }

            @JvmStatic
            fun getPermissionsFromIntent(
                context: Context,
                nextIntent: Intent
            ): java.util.ArrayList<PermissionRequest>? {
                // Stays null when the target activity is not a BaseActivity subclass or one of the
                // caught failures below occurs, otherwise holds the filtered list.
                var permissions: java.util.ArrayList<PermissionRequest>? = null
                try {
                    // The next activity's class comes from the intent; when no activity handles
                    // it, resolveActivity gives null and the NullPointerException that follows is
                    // caught below.
                    val cls = BaseActivity::class.java

                    // The required permissions are read by reflection from the next activity
                    val clsNextActivity = Class.forName(
                        nextIntent.resolveActivity(context.packageManager).className
                    )
                    if (cls.isAssignableFrom(clsNextActivity)) {
                        // The method is invoked with a null receiver, so it must be static at the
                        // JVM level, such as a @JvmStatic companion function; an instance method
                        // raises an exception that the catch below logs.
                        val getPermissions = clsNextActivity.getMethod("getPermissions")
                        permissions = filterRequiredPermissions(
                            context,
                            getPermissions.invoke(null) as java.util.ArrayList<PermissionRequest>?
                        )
                    } else {
                        return permissions
                    }
                } catch (e: Exception) {
                    // Only these lookup and reflection failures are logged and turned into a null
                    // result; any other exception propagates to the caller.
                    when (e) {
                        is NullPointerException, is ClassNotFoundException, is InvocationTargetException,
                        is IllegalAccessException, is NoSuchMethodException -> {
                            logger.warn("An exception occured while trying to fetch required permissions from Intent. Assume no permissions are needed.")
                            logger.warn(e)
                        }
                        else -> throw e
                    }
                }
                return permissions
            }
        }
    }
}
