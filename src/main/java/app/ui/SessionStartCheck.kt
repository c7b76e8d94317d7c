/*
 * On every activity creation, unless the activity's class is in CertificatePinning's pinned set,
 * asks a new PinningManager whether all pins need updating. If so, it requests the pin stream and
 * lets ReturnCodeHandler handle the result.
 */
package app.ui

import android.app.Activity
import android.os.Bundle

internal class SessionStartCheck : ActivityLifecycleAdapter() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!CertificatePinning.getPinnedClasses().contains(activity.javaClass)) {
            if (PinningManager().shouldUpdateAllPins
            ) {
                StreamCache.requestStream(PinningManager().buildPinRequest(), ReturnCodeHandler(activity))
            }
        }
    }
}
