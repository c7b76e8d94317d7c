/*
 * Hosts a PIN activity whose security mode is read from the launching intent and falls back to
 * NONE. SecurityNavigator starts EnrolmentActivity for ENROLMENT and SecurityFormActivity2 for any
 * other process, for result with request code 101. The caller's bundle is wrapped under
 * EXTRA_BUNDLE next to the process. isResultCode and getResultBundle read that code and that
 * bundle back in onActivityResult.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class SecurePinActivity(fragmentClass: Class<out Fragment>) : PinActivity(SecurityProcess.NONE,fragmentClass){

    override val mode get() = intent?.getSerializableExtra("EXTRA_SECURITY_PROCESS") as? SecurityProcess ?: SecurityProcess.NONE

    companion object SecurityNavigator
    {
        // The lambda is invoked at once, so each of these functions simply runs openWithProcess.
        fun openPinChange(fragment: Fragment?,bundle: Bundle) = 	{ openWithProcess(fragment,bundle, SecurityProcess.PIN_CODE_MODIFICATION)}()

        fun openEnrolment(fragment: Fragment?,bundle: Bundle) = 	{ openWithProcess(fragment,bundle, SecurityProcess.ENROLMENT)}()

        private fun openWithProcess(fragment: Fragment?,bundle: Bundle,process: SecurityProcess)
        {
           // Nothing starts when the fragment or its activity is missing, so no result ever comes
           // back.
           if (fragment != null) {
               val activity = fragment.activity
               if (activity != null) {
                   fragment.startActivityForResult(SingleFragmentActivity.createIntent(activity, if (process.name
                           == "ENROLMENT") { EnrolmentActivity::class.java } else { SecurityFormActivity2::class.java },
                           BundleHelper.put(putSerializable(Bundle(), "EXTRA_SECURITY_PROCESS", process), "EXTRA_BUNDLE", bundle)), 101)
               }
           }
        }

        fun getResultBundle(intent: Intent?) = intent?.getBundleExtra("EXTRA_BUNDLE")

        fun isResultCode(requestCode: Int) = requestCode == 101

    }
};
