/*
 * Schedules one delayed SessionWorker run through WorkManager under a tag. The tag lets a new
 * schedule replace the pending one and lets cancel drop it.
 */
package app.ui

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.ei.session.SessionWorker
import java.util.concurrent.TimeUnit

class SessionWorkScheduler(@JvmField var context: Context, private val workTag: String = SessionWorker::class.java.name) {

    fun scheduleAfter(delay: Long, timeUnit: TimeUnit) {
        val workRequest = OneTimeWorkRequest.Builder(SessionWorker::class.java)
            .setInitialDelay(delay, timeUnit)
            .addTag(workTag)
            .build()

        val workManager = WorkManager.getInstance(context)
        // Cancelling by tag before enqueueing leaves only the newest request. For example,
        // scheduling 5 minutes and then 10 minutes leaves only the 10-minute run.
        workManager.cancelAllWorkByTag(workTag) //will clear previous
        workManager.enqueue(workRequest)
    }

    fun cancel() {
        WorkManager.getInstance(context).cancelAllWorkByTag(workTag)
    }
}
