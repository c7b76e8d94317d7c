/*
 * Exposes the device model and a filtered device name, falling back to the model when reading the
 * global device_name setting throws.
 */
package app.ui

import android.os.Build
import android.provider.Settings

internal class DeviceInfo
{
   companion object
   {
      val model : String
         get() = Build.MODEL

      val deviceName : String
         get()
         {
            var name = model
            try
            {
               name = Settings.Global.getString(
                  AppContext.instance.contentResolver,
                  "device_name")
            }
            catch (e: Exception) {ViewUtils.logger.info(e)}
            // Keeps letters, digits, spaces, hyphens and U+00C0 to U+00FF; a name over 100
            // characters is cut to its first 99.
            return name
               .replace("([^a-zA-Z0-9\u00C0-\u00FF -])".toRegex(), "")
               .let {
                  if (it.length > 100) it.substring(0, 99)
                  else it
               }
         }
   }
}
