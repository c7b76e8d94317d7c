package app.ui

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * A transaction validated on this device (SpidRouteHelper.recordOperation), kept for one day so
 * its notification is not shown again (TransactionNotificationActivity).
 */
class PastOperation(val id: String?) : Serializable {

    private val recordedAt: Long = System.currentTimeMillis()

    val isExpired: Boolean
        get() = System.currentTimeMillis() - recordedAt > TimeUnit.DAYS.toMillis(1)
}
