package app.ui

import android.app.Activity
import android.os.Bundle

internal class SessionStartCheck : ActivityLifecycleAdapter() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!CertificatePinning.pinnedClasses.contains(activity.javaClass)) {
            if (PinningManager().shouldUpdatePins()
            ) {
                StreamCache.requestStream(PinningManager().buildPinRequest(), ReturnCodeHandler(activity))
            }
        }
    }
}
