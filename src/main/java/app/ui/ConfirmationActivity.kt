/*
 * Hosts ConfirmationFragment2 in a PIN-screen activity, and createIntent puts the unique id and
 * transaction into the fragment extras under the same keys the fragment reads back; either value
 * may be null.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

@ScreenTitle(R.string.application_securityManagement_confirmation_screenTitle)
class ConfirmationActivity : PinActivity(fragmentClass = ConfirmationFragment2::class.java) {
  companion object Launcher {
    fun createIntent(context: Context, uniqueId: String?, transaction: Transaction2?): Intent {
      return SingleFragmentActivity.createIntent(
        context, ConfirmationActivity::class.java,
        fragmentExtras = Bundle().withSerializable("EXTRA_UNIQUE_ID", uniqueId)
          .withSerializable("EXTRA_TRANSACTION",transaction))
    }
  }
}
