/*
 * Shows a `MessageDialog`, built by the subclass, for each handled `ErrorResult`. It uses the
 * fragment's parent fragment manager, or the activity's support fragment manager when no fragment
 * is set. A tag derived from this object's hash code allows only one such dialog per action at a
 * time. When the dialog's owner event fires, the optional callback receives the same item.
 */
package app.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class DialogFragmentAction(@JvmField var fragment: Fragment?,
                           @JvmField var activity: FragmentActivity? = null,
                           val callback: ((ErrorResult) -> Unit)?) : ItemHandler() {

    override fun handleItem(item: ErrorResult) {
        // The same action instance always yields the same tag, so the duplicate check below is per
        // action object.
        val fragmentTag = hashCode().toString()
        val fragment = this.fragment
        if (fragment != null) {
            // A fragment that is set but not added shows nothing, and the activity is then never
            // consulted.
            if (fragment.isAdded && !BundleHelper.isFragmentShown(fragment,
                    DialogFragment::class.java, fragmentTag)) {
                createDialog(item).apply {
                    setOwner(object: ResultHandler2 {
                        override fun handleEvent(dialog: app.ui.BaseDialog) {
                            callback?.invoke(item)
                        }
                    })
                    show(fragment.parentFragmentManager, fragmentTag)
                }
            }
        } else {
            // With both fragment and activity null, the item is silently dropped.
            activity?.let { activity ->
                activity.supportFragmentManager.apply {
                    if (!BundleHelper.isFragmentInManager(this, DialogFragment::class.java, fragmentTag)) {
                        createDialog(item).apply {
                            setOwner(object: ResultHandler2 {
                                override fun handleEvent(dialog: BaseDialog) {
                                    callback?.invoke(item)
                                }
                            })
                            show(activity.supportFragmentManager, fragmentTag)
                        }
                    }
                }
            }
        }
    }

    protected abstract fun createDialog(item: ErrorResult) : MessageDialog
}
