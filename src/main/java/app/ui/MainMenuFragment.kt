/*
 * Shows a help menu in a recycler list whose items depend on whether the session is authenticated
 * and, if it is not, on the contract type of the current user among the loaded accounts. When the
 * session is authenticated and a chat flag is on, the list is built only after an availability
 * stream request succeeds, and LoginCallback first stores the response in firstLoad. onResume
 * repeats that request to replace the service entry in place. Items are grouped under subheader
 * rows by section, and a tap opens a link, a loading screen or a scheme intent and then reports
 * analytics.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.nio.charset.StandardCharsets

class MainMenuFragment : RecyclerFragment2() {
    
    /**
     * Reads the extra once; a missing activity, intent or extra, or a value of another type, gives
     * null.
     */
    private val precheckLazy: Lazy<AuthorizationRequest?> = lazy {
        FragmentHelper.getHostActivity(this)?.intent?.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as? AuthorizationRequest
    }
    private val helperLazy: Lazy<CustomTabsLauncher> = lazy { CustomTabsLauncher(context) }
    /**
     * Evaluated once at construction, so a later change in authentication state does not affect
     * this instance.
     */
    private val themeResId = if (SessionManager.isAuthenticated()) 2131886989 else 2131887112
    /**
     * Evaluated once on first use and never reloaded. The flag is false when there is no host
     * activity, no intent or no precheck extra.
     */
    private val items by lazy { CredentialRepository.instance.loadAccounts(updateEmptyView()?.isReinforcedLoginRequired == true) }
    /**
     * Starts true and is overwritten by each successful availability response. It feeds
     * conversationItems and the replacement service entry.
     */
    private var firstLoad = true

    private fun updateEmptyView() = precheckLazy.value
    private fun getAuthHelper() = helperLazy.value

    override fun onResume() {
        super.onResume()
        activity?.let { getAuthHelper().bindCustomTabsService(it) }
        // Unlike fillView, this does not check authentication; refreshConversation returns early
        // if the list holds no service entry.
        if (FeatureFlags.isIrccEnabled(true) || FeatureFlags.isIrccHumanOnlyEnabled()) {
            refreshConversation()
        }
    }

    private fun showConfirm(onSuccess: () -> Unit) {
        // The human-only flag takes precedence. If no stream is returned, nothing is requested and
        // onSuccess is not called.
        val state = if (FeatureFlags.isIrccHumanOnlyEnabled()) AvailabilityState.HUMAN_CHAT_AVAILABLE else AvailabilityState.IRCC_AVAILABLE
        AvailabilityRepository().getAvailabilityStream(state)?.let {
            StreamCache.requestStream(it, LoginCallback(onSuccess, CallbackDialogSpec(this) { buildItems() }, ChildFragmentStrategy(this)))
        }
    }

    private fun refreshConversation() {
        // Returns without change when the adapter has no items or none has a ServiceEntry payload.
        val currentItems = adapter.items ?: return
        val entry = currentItems.firstOrNull { it.payload is HelpItem.ServiceEntry }?.payload as? HelpItem.ServiceEntry ?: return
        showConfirm {
            val hasConv = IrccRouter().canProcessFeature(FeatureTask.IRCC_HAS_CONVERSATION)
            // Keeps the subtype of the existing entry: a ChatEntry stays a ChatEntry and any other
            // ServiceEntry becomes a plain ServiceEntry, using hasConv and firstLoad as they are
            // when the callback runs.
            val newEntry = if (entry is HelpItem.ChatEntry) HelpItem.ChatEntry(true, hasConv, firstLoad)
            else HelpItem.ServiceEntry(true, primary = hasConv, visible = firstLoad)
            // View type -5502 makes createViewHolder build a highlighted ItemViewHolder.
            val newItem = PagingItem(-5502, newEntry, true)
            // Only the first service entry is swapped, in place. The new item's position is then
            // looked up so that only that row is redrawn.
            currentItems.indexOfFirst { it.payload is HelpItem.ServiceEntry }.takeIf { it >= 0 }?.let { currentItems[it] = newItem }
            currentItems.indexOf(newItem).takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let { getAuthHelper().unbindCustomTabsService(it) }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AnalyticsTracker.trackFunctionIds(themeResId, 2131887161, 2131887126)
        // The non-null assertion throws if the superclass returns no view.
        return super.createView(inflater, container, savedInstanceState)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ConstraintLayout>(R.id.footer_help_layout).visibility = View.VISIBLE
        view.findViewById<BadTextView>(R.id.version).text = "V12.33.1"
        super.onViewCreated(view, savedInstanceState)
    }

    override fun fillView() {
        // The list waits for the availability response only when authenticated with a chat flag
        // on; otherwise it is built at once.
        if (SessionManager.isAuthenticated() && (FeatureFlags.isIrccEnabled(true) || FeatureFlags.isIrccHumanOnlyEnabled())) {
            showConfirm { buildItems() }
        } else buildItems()
    }

    private fun buildItems() {
        // Non-authenticated items are sorted by section ordinal, which keeps each section
        // contiguous so it gets one subheader. Authenticated items keep factory order.
        val get = if (SessionManager.isAuthenticated()) HelpItem.HelpMenuFactory.conversationItems(ThemeAttributeReader(requireContext()), firstLoad)
        else {
            val currentUser = BundleHelper.findCurrentUser(items)
            (if (currentUser?.contractType == ContractType.YOUNG) HelpItem.HelpMenuFactory.locatorItems(ThemeAttributeReader(requireContext()))
            else HelpItem.HelpMenuFactory.emergencyItems(ThemeAttributeReader(requireContext()))).sortedBy { it.section.ordinal }
        }
        // Holds the ordinal of the last section that got a subheader; -1 matches no ordinal. For
        // sections A, A, B the rows are subheader A, item, item, subheader B, item.
        var lastSection = -1
        get.forEach {
            if (!it.enabled) return@forEach
            // Items without an image are skipped. The image resource fills the first argument,
            // where subheaders pass -1500.
            val iconRes = it.imageRes ?: return@forEach
            if (it.section.ordinal !=lastSection) {
                if (it.section != HelpSection.NONE) {
                    var sectionTitle = requireContext().getString(it.section.title)
                    // Only titles with this three-character prefix are decoded from the rest of
                    // the string; others are used as they are.
                    if (sectionTitle.startsWith("%-\"")) {
                        sectionTitle = (decodeString(sectionTitle.substring(3)) as java.lang.String).intern()
                    }
                    // -1500 is the subheader view type
                    addItem(PagingItem(-1500, sectionTitle, false))
                    // Updated only when a subheader is added, so NONE items do not reset it.
                    lastSection = it.section.ordinal
                }
            }
            addItem(PagingItem(iconRes, it, true))
        }
    }

    /**
     * -5502 gives a highlighted row, -5501 a plain one, -1500 a subheader, and any other value a
     * header row.
     */
    override fun createViewHolder(viewType: Int): ListItemView = when (viewType) {
        -5502,
        -5501 ->
            ItemViewHolder(requireContext(), viewType == -5502)
        -1500 -> SubheaderRow2(requireContext())
        else -> HeaderViewHolder(requireContext())
    }

    /**
     * Ignores non-HelpItem payloads. An empty description counts as absent, and link is checked
     * before category. The title is passed only for highlighted items; otherwise it is empty.
     */
    override fun onItemClick(item: Any?, viewHolder: app.ui.ItemViewHolder, pagingItem: PagingItem) {
        (item as? HelpItem)?.let { link ->
            if (!link.description.isNullOrEmpty()) {
                val text = if (link.highlighted) link.title else ""
                openLink(link.description!!, text, link.expanded, true)
            } else if (link.link != null) {
                BundleHelper.startIntent(requireContext(), LoadingActivity.createIntentWithLinks(requireContext(), link.link!!))
            } else if (link.category != null) {
                BundleHelper.startIntent(requireContext(), LinkScheme.intentForScheme(requireContext(), link.category!!))
            }
            // Analytics are sent only when titleRes is set.
            link.titleRes?.let { showHeader(it, link.subtitleRes, link.trailingRes) }
        }
    }

    /**
     * A missing subtitle or trailing id falls back to a fixed id.
     */
    private fun showHeader(@StringRes title: Int, @StringRes subtitle: Int?, @StringRes trailing: Int?) =
            AnalyticsTracker.trackInteractionIds(trailing ?: 2131886785, subtitle ?: 2131886702, title, themeResId, 2131887161, 2131887126)

    /**
     * Opens nothing and returns null without an activity; customTabs chooses a custom tab over
     * WebActivity.
     */
    private fun openLink(url: String, title: String, customTabs: Boolean, preferCustomTabs: Boolean = false, openExternally: Boolean = false) =
            activity?.let { act ->
                if (customTabs) NearbyPlaces.openCustomTab(getAuthHelper(), act, url, title, preferCustomTabs)
                else startActivity(WebActivity.createIntent(act, title, url))
            }

    // Encoded strings are Base64 of the reversed text, each byte XOR-ed with STRING_KEY
    private fun decodeString(encoded: String): String {
        // Flag 0 is Base64.DEFAULT.
        val bytes = Base64.decode(encoded, 0)
        val decoded = ByteArray(bytes.size)
        for (i in bytes.indices) {
            // Reads from the end, so the output is reversed. Each byte is XOR-ed with 127; for
            // example 0x41 xor 0x7F gives 0x3E.
            decoded[i] = (bytes[bytes.size - i - 1].toInt() xor STRING_KEY.toInt()).toByte()
        }
        return String(decoded, StandardCharsets.UTF_8)
    }

    private inner class ItemViewHolder(context: Context, private val highLighted: Boolean) : SimpleItemView(context) {
        private val iconView: ImageView = findViewById(androidx.loader.R.id.icon)
        private val contentView: ViewGroup = findViewById(R.id.content)

        override fun bindData(item: Any?, pagingItem: PagingItem) {
            if (item !is HelpItem) return
            // A row is marked selected exactly when its item is not hidden.
            pagingItem.selected = !item.hidden
            setTitleText(item.title)
            // When order is set, EncodedStringLoader's result for it becomes the body text.
            item.order?.let { setBodyText(EncodedStringLoader.getDecodedString(it)) }
            if (item.imageRes == null) iconView.visibility = View.GONE
            else iconView.setImageResource(item.imageRes!!)
            val currentUser = BundleHelper.findCurrentUser(items)
            // Background priority is young-and-highlighted, then young, then hidden, then
            // highlighted. The tint priority skips the young-only case: a young user's hidden,
            // non-highlighted item gets the second background but the hidden tint.
            val background = if (currentUser?.contractType == ContractType.YOUNG && highLighted) 2131100711
            else if (BundleHelper.findCurrentUser(items)?.contractType == ContractType.YOUNG ) 2131100143
            else if (item.hidden) 2131099844
            else if (highLighted) 2131099916 else 2131099917
            val color = if (BundleHelper.findCurrentUser(items)?.contractType == ContractType.YOUNG && highLighted) 2131100143
            else if (item.hidden) 2131100627
            else if (highLighted ) 2131100622 else 2131099918
            contentView.backgroundTintList = ContextCompat.getColorStateList(context, background)
            ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(ContextCompat.getColor(context, color)))
            title.setTextColor(context.getColor(color))
            body.setTextColor(context.getColor(color))
            // Runs last, so the flag overrides any earlier icon visibility.
            if (!FeatureFlags.isIconVisible()) iconView.visibility = View.GONE
        }

        override fun getLayoutResId(): Int = R.layout.re_molecule_list_button
    }

    private inner class HeaderViewHolder(context: Context) : SimpleItemView(context) {
        /**
         * Both views start visible; bindData may hide them.
         */
        init {
            icon.visibility = View.VISIBLE
            chevron2.visibility = View.VISIBLE
        }

        override fun bindData(item: Any?, pagingItem: PagingItem) {

            if (item !is HelpItem) return
            setTitleText(item.title)
            item.imageRes?.let {
                icon.setImageResource(it)
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(context, 2131100214)))
            } ?: run { icon.visibility = View.GONE }
            // The chevron shows only when the item has one of the targets that onItemClick acts
            // on.
            chevron2.visibility = if (item.description == null && item.category == null && item.link == null) View.GONE else View.VISIBLE
        }
    }

    private inner class LoginCallback(
        private val onSuccess: () -> Unit,
        strategy1: CallbackDialogSpec,
        strategy2: ChildFragmentStrategy
    ) : BaseRouter(strategy1, strategy2) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // A null or non-Boolean response counts as false.
            val r = (result.response as? Boolean) ?: false
            firstLoad = r
            onSuccess.invoke()
        }
    }

    private companion object {
        /**
         * XOR key applied to every byte in decodeString.
         */
        const val STRING_KEY: Byte = 127
    }
}
