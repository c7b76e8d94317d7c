/*
 * Full-screen loading fragment that requests the push enrolment stream when it is created and
 * hands the result to EnrolmentResultHandler.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class LoadingFragment4 : DetailFragment() {

    internal val pendingDeviceName: String? by lazy { arguments?.getString("EXTRA_PENDING_DEVICE_NAME") }

    override val layoutId: Int = R.layout.re_fragment_loading_fullscreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestData()
    }

    /**
     * Created on the first requestData call. The retry callback given to TimeSlotModule calls
     * requestData again.
     */
    private val resultHandler by lazy {
        EnrolmentResultHandler(this,
            TimeSlotModule(this, { requestData() }),
            LoadingFragmentSpec(this)
        )
    }

    private fun requestData() {
        StreamCache.requestStream(PushEnrolmentFlow().streamKey, resultHandler)
    }

}
