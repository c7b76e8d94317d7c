/*
 * Shows a loading fragment inside the host fragment's reload container on an empty result and
 * removes it on a hide event. The loadingFragment getter supplies an instance lazily. onShowEvent
 * inserts it with the loader's animations unless one of the same class is already attached.
 * onHideEvent removes it at once, or waits until it reaches ON_CREATE.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cm_prod.bad.R

abstract class FragmentLoader(
  val fragment: Fragment
) : SubscriptionHolder() {

  open val reloadViewId: Int
    get() = R.id.error_reload_VG

  abstract fun getLoader(): TransitionAnimations

  // Without a cached instance, look it up in the reload container, or create one while the host isn't added
  private var loadingFragment: LoadingFragment? = null
    get() {
      if (field == null && !fragment.isAdded) field = createLoadingFragment()
      return field ?: fragment
        .childFragmentManager
        .findFragmentById(reloadViewId) as? LoadingFragment
    }

  override fun onShowEvent(event: EmptyResult) {
    val oldLoading = loadingFragment
    var isShown = false
    if (oldLoading == null) {
      loadingFragment = createLoadingFragment()
    } else {
      // Skips a second replace when a fragment of the cached instance's class is already among the
      // child fragments.
      isShown = fragment.childFragmentManager.fragments.any { oldLoading.javaClass.isInstance(it) }
    }
    if (!isShown) loadingFragment?.also {
      val transaction = fragment.childFragmentManager.beginTransaction()
      getLoader().applyAnimations(transaction, it)
      // Committing now keeps the fragment added before a following hide event checks isAdded.
      transaction.replace(reloadViewId, it).commitNowAllowingStateLoss()
    }
  }

  override fun onHideEvent(event: ApiResult) {
    if (loadingFragment?.isAdded == true)
      hideLoading()
    // not attached yet: remove it as soon as it gets created
    else loadingFragment?.lifecycle?.addObserver(object : LifecycleObserver {
      @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
      fun onCreate() = hideLoading()
    })
  }

  private fun hideLoading() {
    loadingFragment?.run {
      removeFragment()
    }
    loadingFragment = null
  }

  protected abstract fun createLoadingFragment(): LoadingFragment
}
