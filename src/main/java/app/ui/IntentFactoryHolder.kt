package app.ui

import android.content.Context
import android.content.Intent

/**
 * Container for a factory creating an [Intent] from a [Context].
 */
class IntentFactoryHolder {
    /**
     * Null until set, for example through ComponentRegistry.configureIntentFactory. There is no
     * default factory.
     */
    var intentFactory: ((Context) -> Intent)? = null
}
