/*
 * A WorkManager job that, when run, logs and then disconnects the session; a stop by WorkManager
 * is only logged.
 */
package com.ei.session

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ui.SessionLogger
import app.ui.SessionManager

class SessionWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    @JvmField
    var appContext: Context = appContext

    override fun onStopped() {
        super.onStopped()
        SessionLogger.logDisconnect(this::class.simpleName + " onStopped event")
    }

    override fun doWork(): Result {
        SessionLogger.logDisconnect(this::class.simpleName + " doWork event")
        // Unless disconnect throws, the job reports success, so WorkManager does not retry it.
        SessionManager.disconnect(true)
        return Result.success()
    }

}
