/*
 * Checks whether an external app, whose package name is decoded from a string resource, is
 * installed and older than the minimum from LyfPayVersion, and builds a dialog that opens its
 * store listing. isVersionOutdated reads the installed version name, turns it into three integers
 * with splitVersionString, and compares them part by part. A missing app counts as not outdated. A
 * separate check reads a server-side feature switch.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.cm_prod.bad.R

object MoneypotState {
  fun isVersionOutdated(): Boolean {
    val appInstalled = isAppInstalled()
    if (!appInstalled) return false
    val currentVersion = getAppVersion()
    val currentVersionParts = splitVersionString(currentVersion)
    val minimumVersion = LyfPayVersion.minimumVersion()
    // The parts are compared as major, minor, patch. Once the first test fails, current[0] is at
    // least minimum[0], so each "<=" there acts as equality. Example: installed 2.3.1 against
    // minimum 2.4.0 has equal majors, and 3 < 4, so the result is true.
    return currentVersionParts[0] < minimumVersion[0] || currentVersionParts[0] <= minimumVersion[0] && (currentVersionParts[1] < minimumVersion[1] || currentVersionParts[1] <= minimumVersion[1] && currentVersionParts[2] < minimumVersion[2])
  }

  fun createUpdateDialog(currentContext: Context): ActionDialog {
    val dialogTitle = "Info"
    val content = Localizer.fromResource(R.string.moneypot_state_content)
        .put("app_lyf", TextFormatter.nonBreakingSpaces("Lyf"))
        .toString()
    val updateConfirmation = "Mettre à jour"
    val cancelAction = "Plus tard"
    // Only the confirm button gets a callback: it opens the store listing for the fixed package
    // id. The cancel label is passed without an action.
    val onConfirm: (ActionDialog?) -> Unit = { _: ActionDialog? ->
      IntentHelper.openStore(currentContext, "com.fivory.prod", FeatureFlags.isAppContextReady())
    }
    return DialogFactory2.showValidateDialog(dialogTitle, content, updateConfirmation, cancelAction, onConfirm)
  }

  private fun getAppVersion(): String {
    var currentVersion: String
    try {
      val packageInfo = EIApplication.getInstance().packageManager.getPackageInfo(EncodedStringLoader.getDecodedString(R.string.lyf_pay_router_intent), 0)
      currentVersion = packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
      ViewUtils.imageAsset.info(e)
      // If the package cannot be found between the install check and this lookup, "0.0.0" is used.
      // That parses to [0, 0, 0], which is outdated against any non-zero minimum.
      currentVersion = "0.0.0"
    }
    return currentVersion
  }

  private fun splitVersionString(versionString: String): IntArray {
    // The split happens at dots, at '|' and at every non-digit, so "4.12.0-beta" becomes "4",
    // "12", "0" followed by empty strings.
    val stringParts = versionString.split("[\\.|\\D]".toRegex())
    var filteredStringParts = listOf<String>()
    if (stringParts.isNotEmpty()) {
      // Walks back from the end to the last non-empty piece. After previous(), nextIndex() is that
      // piece's index, so take(index + 1) drops the trailing empties.
      val reversed = stringParts.listIterator(stringParts.size)
      var found = false
      while (reversed.hasPrevious()) {
        if (reversed.previous().isNotEmpty()) {
          found = true
          break
        }
      }
      if (found) {
        filteredStringParts = stringParts.take(reversed.nextIndex() + 1)
      }
    }
    val versionParts = IntArray(3)
    var versionIndex = 0
    for (versionPart in filteredStringParts.toTypedArray()) {
      if (TextUtils.isEmpty(versionPart)) continue
      val nextIndex = versionIndex + 1
      versionParts[versionIndex] = versionPart.toInt()
      if (nextIndex == 3) {
        break
      }
      versionIndex++
    }
    return versionParts
  }

  fun isAppInstalled(): Boolean {
    return PackageChecker.isPackageInstalled(EncodedStringLoader.getDecodedString(R.string.lyf_pay_router_intent))
  }

  fun isMoneypotEnabled(): Boolean {
    val serviceHelper = BadBottomNavigation.helper
    return serviceHelper.isEnabled("LYFPAY_MONEYPOT")
  }
}
