/*
 * Fetches an app-links record for a given value, passes it through ChainSource, and exposes the
 * result to the UI as two LiveData streams: a ScreenState built from a successful AppLinksConfig,
 * and a Boolean loading flag. The fetch runs on the io scheduler and the result is handled on the
 * main thread. Each subscription is held in a CompositeDisposable, which onCleared clears.
 */
package app.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds and routes [AppLinksConfig] responses from the [NumberRepository] to the UI.
 */
class AppLinksViewModel(
      private val repository: NumberRepository = NumberRepository()
) : ViewModel(), PermissionRequester {

    /**
     * Collects every subscription started by loadAppLinks so that onCleared can cancel the ones
     * still running.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Written only from the success branch, when the response is an AppLinksConfig.
     */
    private val stateLiveData: MutableLiveData<ScreenState> = MutableLiveData()

    /**
     * Receives true on every other outcome except EmptyResult, which posts nothing.
     */
    private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * @return The latest computed [ScreenState]
     */
    fun getState(): LiveData<ScreenState> {
        return stateLiveData
    }

    /**
     * @return The current loading state.
     */
    fun getLoading(): LiveData<Boolean> {
        return loadingLiveData
    }

    /**
     * Each call starts its own subscription and does not cancel earlier ones, so overlapping calls
     * post in the order their results arrive.
     */
    fun loadAppLinks(value: String) {
        disposables.add(
                ChainSource.processChain(repository.fetchRecord(value))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ConsumerAdapter { event: Any? ->
                            when (event) {
                                is EmptyResult -> {
                                    // Nothing to show for an empty result
                                }
                                is SuccessResult -> {
                                    // A SuccessResult whose response is null or not an
                                    // AppLinksConfig falls through to the run branch below.
                                    val appLink: AppLinksConfig? = event.response as? AppLinksConfig
                                    appLink?.let {
                                        val screenState: ScreenState = ScreenState(appLink.destinationLink, appLink.isOpenedSession, appLink.needsReinforcedAuthentication(), appLink.isReadOnly, appLink.shouldInvalidateSessions)
                                        stateLiveData.postValue(screenState)
                                    } ?: kotlin.run {
                                        loadingLiveData.postValue(true)
                                    }
                                }
                                is ErrorResult -> {
                                    event.throwable
                                    loadingLiveData.postValue(true)
                                }
                            }
                        }, ConsumerAdapter { error: Any? ->
                    loadingLiveData.postValue(true)
                }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes all pending subscriptions, so no callback posts to the LiveData after the
        // ViewModel is gone.
        disposables.clear()
    }
}
