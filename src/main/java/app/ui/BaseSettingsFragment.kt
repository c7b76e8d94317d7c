/*
 * Base screen for a settings list: subclasses supply a title and a request, and onResume calls
 * reload, which by default requests that stream through a lazily built ReloadRouter that hands the
 * resulting groups back to bindItems. bindItems flattens the groups into paging rows tagged with
 * view-type codes, and createViewHolder maps those codes back to row views. A toggle goes through
 * onItemClicked, which may first ask for confirmation in a dialog. It then goes to handleItem,
 * which either requests a stream for conditional items or updates the item's value locally.
 * onItemChanged, onLoaded and onItemAction are hooks that do nothing here.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.cm_prod.bad.R

abstract class BaseSettingsFragment : RecyclerFragment2() {
    /**
     * Read once, on first access, from the bundle in the hosting activity's intent; it is false
     * when there is no activity, no bundle or no flag.
     */
    private val hasFooterButton: Boolean by lazy {
        activity?.intent?.getBundleExtra("SingleFragmentActivity.FRAGMENT_BUNDLE")
            ?.getBoolean("EXTRA_SETTINGS_HAS_BTN_VALIDATE") ?: false
    }

    /**
     * Built lazily, on the first reload; the FragmentSwitcher predicate is true when the response,
     * read as a list, has no elements.
     */
    private val callbackHolder by lazy {
        ReloadRouter(
            this,
            TimeSlotModule(this, { reload() }),
            LoadingFragmentSpec(
                this
            ),
            FragmentSwitcher(this, { _, result ->
                (result.response as ArrayList<*>).isEmpty()
            })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getTitleText is called here in onCreate, so subclasses must be able to answer before the
        // view exists.
        activity?.title = getTitleText()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The footer is shown only when the launching intent asks for it, and its button sets
        // RESULT_OK and closes the activity.
        if (hasFooterButton) {
            activity?.let {
                it.findViewById<FrameLayout>(R.id.footer_settings)?.let { footer ->
                    footer.visibility = View.VISIBLE
                    footer.addView(
                        LargeButtonFormItem(
                            getString(R.string.dialog_factory2_char_sequence_2)
                        ) {
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }.createView(layoutInflater, footer)
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The data is requested again on every resume, not only on creation, so the list is
        // rebuilt each time the screen comes back to the foreground.
        reload()
    }

    internal fun bindItems(items: ArrayList<ItemGroup>) {
        replaceItems(arrayListOf<PagingItem>().apply {
            items.forEach { item ->
                if (item.title != null || size != 0) {
                    add(PagingItem(-1500, item.title, false))
                }
                item.items.forEach {
                    // Each code chosen here must match a case in createViewHolder; any item that
                    // is not one of the three listed types gets -5503, which falls to the default
                    // checkable row.
                    when (it) {
                        is IntentItem -> PagingItem(-5501, it, true)
                        is ActionItem4 -> PagingItem(-5502, it, true)
                        is ToggleSetting -> PagingItem(-5504, it, true)
                        else -> PagingItem(-5503, it, true)
                    }.let { add(it) }
                }
            }
        })
    }

    /**
     * -5504 rows use the long-subtitle layout. -5502 rows show a confirmation dialog only when the
     * item has deactivation texts, and confirming runs the item's action through ActionCallback.
     */
    override fun createViewHolder(viewType: Int): ListItemView = when (viewType) {
        -5504 -> CheckableItemView2(
            context,
            R.layout.re_molecule_setting_long_subtitle
        ) { item, checked ->
            onItemClicked(item, checked)
        }
        -1500 -> SubheaderRow2(context)
        -5502 -> ActionItemView(context) { item ->
            item.deactivationConfirmationTexts?.let { info ->
                showDialogSafely(ValidationDialog.Factory.createFromInfo(info, ActionCallback(item)))
            }
        }
        -5501 -> SelectableTextItem(context)
        else -> CheckableItemView2(context) { item, checked ->
            onItemClicked(item, checked)
        }
    }

    /**
     * Only IntentItem rows are handled in this method; taps on any other row are ignored here.
     */
    override fun onItemClick(item: Any?, holder: ItemViewHolder, payload: PagingItem) {
        (item as? IntentItem)?.let {
            startActivity(it.intent)
        }
    }

    protected open fun onItemClicked(item: MenuItem3, checked: Boolean) {
        val texts = item.deactivationConfirmationTexts

        // Confirmation is asked for only when an item with texts is being turned off; e.g.
        // unchecking such an item shows the dialog, while checking it applies the change at once.
        if (texts != null && !checked) {
            showDialogSafely(ValidationDialog.Factory.createFromInfo(texts,
                object : ActionListener2 {
                    // Set by the positive button so that handleEvent can tell whether the change
                    // was applied.
                    private var confirmed = false
                    override fun onPositive(dialog: BaseDialog) {
                        confirmed = true
                        handleItem(item, checked)
                        onItemChanged(item)
                    }

                    override fun onNegative(dialog: BaseDialog) {
                        // Declining leaves the item's value as it was and lets subclasses react
                        // through onItemAction.
                        onItemAction(item)
                    }

                    override fun handleEvent(dialog: BaseDialog) {
                        if (!confirmed) {
                            // Without a prior confirmation nothing was changed, so the adapter is
                            // refreshed and the row is redrawn from the item's unchanged value.
                            notifyAdapterChanged()
                        }
                    }
                }))
        } else {
            handleItem(item, checked)
        }
    }

    fun handleItem(item: MenuItem3, checked: Boolean) {
        // Conditional items are not changed locally: the mapper turns the new state into a
        // request, and SettingsItemCallback later stores the response as the item's value.
        if (item is ConditionalItem) {
            StreamCache.requestStream(
                item.toggleMapper.invoke(checked),
                SettingsItemCallback(
                    item,
                    this@BaseSettingsFragment,
                    CallbackDialogSpec(this@BaseSettingsFragment),
                    ChildFragmentStrategy(this@BaseSettingsFragment)
                )
            )
            return
        }

        if (item is PreferenceItem2) {
            // The value is set in memory first; only a StoredToggleItem is also written to
            // preferences under its key, and then onSaved is called.
            item.value = checked

            if (item is StoredToggleItem) {
                ForegroundTracker.getInstance().getPreferences()?.edit()
                    ?.putBoolean(item.preferenceKey, checked)?.apply()
                item.onSaved()
            }

            // Turning on a nested item turns its parent off when the parent is on; e.g. checked =
            // true with parent.value = true leaves parent.value = false.
            if (item is NestedPreference && checked && item.parent.value) {
                item.parent.value = false
            }

            // Only group items trigger a full adapter refresh at this point.
            if (item.isGroup) {
                notifyAdapterChanged()
            }

            // With the young-contract flag set, an operations item also starts an account refresh
            // feature and stops here.
            if (item is OperationsSettingsItem && FeatureFlags.isYoungContract()) {
                ScreenRouter().processFeature(FeatureTask.ACCOUNT_REFRESH_PRC)
                return
            }
        } else if (item is IntentToggleItem) {
            startActivity(item.intent)
        }
    }

    open fun onItemChanged(item: MenuItem3) {
    }

    open fun onLoaded(key: StreamKey, result: SuccessResult) {
    }

    protected open fun onItemAction(item: MenuItem3) {

    }

    abstract fun getTitleText(): String

    /**
     * This method is open, so subclasses can change how data is fetched; onResume calls it each
     * time.
     */
    protected open fun reload() {
        StreamCache.requestStream(createRequest(), reloadCallback)
    }

    private val reloadCallback: ReloadRouter
        get() = callbackHolder

    abstract fun createRequest(): CachedRequest

}
