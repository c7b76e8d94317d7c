/*
 * Turns push extras into a PushContent and keeps push tokens per identifier in preferences.
 * createPushMessage logs every extra, maps the "type" extra onto PushType, creates that type's
 * content class by reflection and fills it from the extras. hasNomoFunctions checks the device's
 * codes against the menu's.
 */
package app.ui

import com.google.gson.reflect.TypeToken

class PushMessageFactory {

    companion object {
        fun createPushMessage(extras: Map<String, String>?): PushContent? {
            if (extras == null) {
                logger.error("Extras Data null")
                return null
            }

            logger.debug("PUSH extras listing")
            extras.keys.forEach { key ->
                val value = extras[key]
                logger.debug(String.format("%s %s (%s)", key, value.toString(), value))
            }

            val pushType = try {
                // A missing or unknown type makes valueOf throw, and the catch logs it and leaves
                // pushType null.
                PushType.valueOf(extras["type"] ?: "")
            } catch (e: Exception) {
                logger.error("Received unknow push type")
                logger.info(e)
                null
            }

            return createPushContent(pushType).apply { fillWithExtras(extras) }
        }

        private fun createPushContent(pushType: PushType?): PushContent =
            try {
                // A null type, a failing newInstance or a class that is not a PushContent all end
                // in a plain PushContent.
                pushType?.pushContentClass?.newInstance() as? PushContent
            } catch (e: Exception) {
                logger.info(e)
                PushContent()
            } ?: PushContent()

        fun getPushToken(personalIdentifier: String): String? =
            PreferencesHelper
                .getValue("PUSH_TOKEN_NOMO", TypeToken.get(String::class.java), null, personalIdentifier)


        fun savePushToken(pushToken: String, personalIdentifier: String?) {
            PreferencesHelper
                .putValue("PUSH_TOKEN_NOMO", pushToken, personalIdentifier)
        }

        fun hasNomoFunctions(): Boolean {

            val functionCodes = MenuItem2().getNomoFunctionCodes()
            val deviceCodes = PushEnrollmentRepository().loadFunctionCodes()

            if (deviceCodes != null && !isCollectionEmpty(functionCodes))
                // This returns true only when every menu code is among the device codes. It
                // returns false when deviceCodes is null or isCollectionEmpty(functionCodes)
                // holds.
                return functionCodes
                    .none { !deviceCodes.contains(it) }
            return false
        }
    }
}
