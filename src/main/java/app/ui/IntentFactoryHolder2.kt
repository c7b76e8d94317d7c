/*
 * Mutable slot for an optional intent builder, which stays null until something assigns it.
 */
package app.ui

import android.content.Context
import android.content.Intent

class IntentFactoryHolder2 {
    var intentFactory: ((context: Context, enrollment: EnrollmentFunction) -> Intent)? = null
}
