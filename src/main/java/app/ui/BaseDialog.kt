/*
 * Provides the shared base for the app's dialog fragments: it creates a LockableDialog window,
 * applies the cancel rules, carries the text, layout and date fields that subclasses bind into
 * their views, and saves and restores those fields across recreation. Showing goes through show or
 * commitShow, and both reset the attach timer. showNow then reports attachment to the
 * StateListener once the dialog is visible or a wait has passed. On dismissal the ResultHandler2
 * owner is notified first and the listener second.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.cm_prod.bad.R
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

open class BaseDialog() : DialogFragment(), CompatDialog {

    /**
     * Layout resource that subclasses inflate in onCreateView; it is saved and restored with the
     * text fields, so it must be set before the first show.
     */
    var layoutId = 0
    var title: CharSequence? = null
    var messageText: CharSequence? = null
    var validateText: CharSequence? = null
    var cancelText: CharSequence? = null
    var date: Calendar? = null

    /**
     * Subclasses override this to turn off touch-outside cancelling regardless of
     * setCancelOnTouchOutside, because onCreateDialog requires both to be true.
     */
    protected open val isCancelOnTouchOutsideEnabled = true

    private var owner: ResultHandler2? = null
    private var callback: StateListener? = null
    protected var lockableDialog: LockableDialog? = null
    private var cancelable = true
    private var cancelOnTouchOutside = true
    /**
     * Start time of the current attach wait in milliseconds; -1 means no wait has started, and
     * show and commitShow reset it so each showing gets a fresh window.
     */
    private var lastShowTime: Long = -1
    private val ready = true

    fun getOwner() = owner
    fun setOwner(owner: ResultHandler2?) {
        this.owner = owner
    }

    open fun getCallback(): StateListener? = callback
    override fun setDismissListener(listener: StateListener?) {
        callback = listener
    }

    /**
     * Reports the touch-outside flag, not the value given to setCancelableCompat.
     */
    override fun isCancellable(): Boolean {
        return cancelOnTouchOutside
    }

    fun setCancelOnTouchOutside(value: Boolean) {
        cancelOnTouchOutside = value
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Fields are restored before the window is built so that subclasses see the saved texts
        // and date when onCreateView runs.
        restoreState(savedInstanceState)
        val activity = activity ?: AppContext.getInstance()
        val newDialog = LockableDialog(activity, R.style.base_dialog_lockable_dialog)
        // The cancelable value may have been set through setCancelableCompat before the window
        // existed; it is applied here.
        newDialog.setDismissAllowed(cancelable)
        newDialog.setCanceledOnTouchOutside(isCancelOnTouchOutsideEnabled && cancelOnTouchOutside)
        lockableDialog = newDialog

        return newDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AccessibilityAnnouncer.announce(getString(R.string.base_dialog_announce))
        view.clipToOutline = true
    }

    protected fun addDialogContent(root: ViewGroup) {
        val content = AttachNotifyView(
            root.context,
            this as CompatDialog
        )
        root.addView(content)
    }

    open fun show(manager: FragmentManager?, tag: String?, allowStateLoss: Boolean) {
        lastShowTime = -1
        showsDialog = true
        val ft = manager?.beginTransaction()
        ft?.add(this, tag)
        if(allowStateLoss) {
            ft?.commitAllowingStateLoss()
        }
        else {
            ft?.commit()
        }
    }

    /**
     * Returns the commit identifier, or 0 when there is no transaction. The state-loss path adds
     * and commits by hand because DialogFragment.show(transaction, tag) always uses a plain
     * commit.
     */
    open override fun commitShow(transaction: FragmentTransaction?, tag: String?,
                                 allowStateLoss: Boolean): Int {
        lastShowTime = -1
        if(transaction == null) {
            return 0
        }
        if(allowStateLoss) {
            showsDialog = true
            transaction.add(this, tag)
            return transaction.commitAllowingStateLoss()
        }
        else {
            return super.show(transaction, tag)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The owner is notified before the dismiss listener, so it can read the dialog's final
        // fields before onDetach runs.
        owner?.handleEvent(this)
        if(getCallback() != null) getCallback()?.onDetach(this)
    }

    override fun setCancelableCompat(value: Boolean) {
        // Updates the live window if one exists and stores the value for windows that
        // onCreateDialog creates later.
        lockableDialog?.setDismissAllowed(value)
        cancelable = value
    }

    override fun showNow(){
        // Only the first call of a showing records the start, so retries measure against the same
        // moment. If the first call happens at time t and the dialog never becomes visible,
        // onAttach fires on the first retry at or after t + 5000 ms, after roughly a hundred 50 ms
        // retries.
        if(lastShowTime==-1L)
            lastShowTime = System.currentTimeMillis()
        if(isVisible || System.currentTimeMillis()>=lastShowTime+ALLOW_SHOW_TIME){
            Logger.log.verbose("dialog attached")
            if(getCallback()!=null) {
                Logger.log.verbose("dialog listener warned")
                getCallback()?.onAttach(this)
            }
        }
        else{
            // Retry every 50 ms until the dialog is visible or the wait time has passed
            val timer = Timer()
            // Each retry runs on the Timer's own thread, and the timer is cancelled before
            // recursing, so only one pending retry exists at a time.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    showNow()
                    Logger.log.debug("procrastinating dialog")
                }
            }, 50)
        }
    }

    override fun dismiss(){
        try {
            // Exceptions from the direct call are logged and swallowed so that the second attempt
            // below still runs.
            super.dismiss()
        } catch (e: Exception) {
            Logger.log.error("Unable to dismiss dialog properly with direct call to super method.")
        }
        // Dismisses again if the dialog is still visible and attached
        Thread{
            try {
                // The second attempt only runs while the fragment is still visible and attached to
                // a manager.
                if(isVisible && fragmentManager!=null) {
                    super.dismiss()
                }
            } catch (e: Exception) {
                Logger.log.error("Unable to dismiss dialog properly")
            }
        }.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.log.verbose("Saving dialog state")
        // These keys must match the ones read in restoreState; a key renamed on one side only
        // loses that field after recreation.
        outState.putInt("this.layoutId", this.layoutId)
        outState.putCharSequence("this.title", this.title)
        outState.putCharSequence("this.message", this.messageText)
        outState.putCharSequence("this.validateText", this.validateText)
        outState.putCharSequence("this.cancelText", this.cancelText)
        outState.putSerializable("this.date", this.date)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        Logger.log.verbose("Restoring dialog state")
        // A null bundle leaves every field as set by the factory. A missing key yields 0 for
        // layoutId and null for the others.
        savedInstanceState?.run {
            layoutId = getInt("this.layoutId")
            title = getCharSequence("this.title")
            messageText = getCharSequence("this.message")
            validateText = getCharSequence("this.validateText")
            cancelText = getCharSequence("this.cancelText")
            date = getSerializable("this.date") as Calendar?
        }
    }

    companion object {
        /**
         * Maximum wait in milliseconds before showNow reports attachment even if the dialog is not
         * yet visible.
         */
        private const val ALLOW_SHOW_TIME = (5 * 1000).toLong()
    }
}
