/*
 * Profile menu list. It requests the profile stream once, on creation, and ItemListCallback passes
 * the resulting sections to bindItems, which builds the header, subheader and entry rows. On
 * resume, the title comes from the bottom navigation's profile tab when that tab exists. Tapping
 * an entry runs its analytics and then opens its intent or, if it has none, its fragment class,
 * either in a separate activity or in the host.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.NavigationBarComponent.NavigationPolicy
import com.cm_prod.bad.R

class ItemListFragment : RecyclerFragment2() {
    /**
     * The lambda given to TimeSlotModule calls load again with the fragment's current context.
     */
    private val callback = ItemListCallback(
        this,
        TimeSlotModule(this, { load(context) }),
        LoadingFragmentSpec(
            this
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded only in onCreate, not again on each resume.
        load(context)
    }

    override fun onResume() {
        super.onResume()
        val profileTab =
            BadBottomNavigation.TabStore.tabBarEntries2()
                .firstOrNull { it.link?.url?.startsWith(LinkScheme.PROFILE.scheme) == true }

        // The title and the up button are changed only when the navigation has a profile tab; with
        // the young-contract flag set, that tab's title is used.
        if (profileTab != null) {
            activity?.title = if (FeatureFlags.isYoungContract()) {
                profileTab.title
            } else {
                getFragmentString(R.string.item_list_fragment_get_fragment_string)
            }
            (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    internal fun bindItems(items: List<SettingsSection>) {

        replaceItems(arrayListOf<PagingItem>().apply {
            // With the profile header flag on, a header row comes first and every section with a
            // non-blank title gets a subheader; with the flag off, only entry rows are added.
            if (FeatureFlags.isProfileHeaderEnabled()) {
                add(PagingItem(-5600, CredentialRepository().createHeader(), false))
            }
            items.forEach { item ->
                if (FeatureFlags.isProfileHeaderEnabled()) {
                    if (!item.title.isNullOrBlank()) {
                        add(PagingItem(-1500, item.title, false))
                    }
                }
                // Every entry uses code -5501, which createViewHolder maps to the default icon
                // row.
                item.entries.forEach { add(PagingItem(-5501, it, true)) }
            }
        })
    }

    override fun createViewHolder(viewType: Int): ListItemView = when (viewType) {
        -5600 -> RichHeaderRow(context)
        -1500 -> SubheaderRow2(context)
        else -> SelectableIconItem(context)
    }

    override fun onItemClick(item: Any?, holder: ItemViewHolder, payload: PagingItem) {
        // Rows that are not a MenuEntry are ignored, and analytics run before any navigation.
        val entry = item as? MenuEntry ?: return
        entry.analytics?.invoke()

        // An intent takes priority over a fragment class; an entry with neither does nothing after
        // its analytics run.
        if (entry.intent != null) {
            context?.startActivity(entry.intent)
            return
        }
        if (entry.fragmentClass != null) {
            // When the navigation is hidden, the fragment opens in its own activity instead of on
            // the host's back stack.
            if (NavigationPolicy.isNavigationHidden(requireActivity())) {
                startActivity(
                    SingleFragmentActivity.createFragmentIntent(
                        context,
                        SingleFragmentActivity4::class.java,
                        entry.fragmentClass
                    )
                )
                return
            }
            getHostActivity(this@ItemListFragment)?.showFragment(
                BaseFragment.newFragment(entry.fragmentClass),
                addToBackStack = true
            )
        }
    }

    private fun load(context: Context) {
        StreamCache.requestStream(
            ProfileMenu().createProfileStream(context),
            callback
        )
    }
}
