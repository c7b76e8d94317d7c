package app.ui

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import java.util.UUID

/**
 * Runtime permissions: whether one is granted, and asking for it from an activity. A request
 * emits one Result, then completes.
 */
class PermissionChecker {

    /** denied: refused, but the system may still ask again (no "don't ask again"). */
    class Result(val name: String, val granted: Boolean, val denied: Boolean = false)

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(EIApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED

    fun isPermissionGranted(permission: String): Boolean = hasPermission(permission)

    /**
     * Already granted permissions answer at once; otherwise the system dialog is shown.
     */
    fun requestPermission(activity: ComponentActivity, permission: String): Observable<Result> =
        Observable.create { emitter ->
            if (hasPermission(permission)) {
                emitter.onNext(Result(permission, true))
                emitter.onComplete()
                return@create
            }
            val launcher = activity.activityResultRegistry.register(
                "permission_" + UUID.randomUUID(), ActivityResultContracts.RequestPermission()
            ) { granted ->
                emitter.onNext(Result(permission, granted, !granted && activity.shouldShowRequestPermissionRationale(permission)))
                emitter.onComplete()
            }
            emitter.setCancellable { launcher.unregister() }
            launcher.launch(permission)
        }

    /** Asks for the permission the explainer describes. */
    fun requestPermissionWithInfo(activity: ComponentActivity, info: PermissionInfo): Observable<Result>? =
        requestPermission(activity, info.name)
}
