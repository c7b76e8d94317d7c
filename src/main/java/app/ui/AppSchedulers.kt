package app.ui

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Where streams work (the I/O pool) and where their results are delivered (the main thread). */
object AppSchedulers {
    @JvmStatic
    val ioDispatcher: Scheduler
        get() = Schedulers.io()

    @JvmStatic
    val mainDispatcher: Scheduler
        get() = AndroidSchedulers.mainThread()

    @JvmStatic
    fun ioDispatcher(): Scheduler = Schedulers.io()
}
