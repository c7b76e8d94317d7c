/*
 * Home-screen pager with one page per account, plus optional more-button and manage pages.
 * retrieveWidgetItems subscribes to the accounts widget stream under a hashCode-based key, and
 * onDestroy closes that key. displayWidgetItems filters a delivered list into the shared items
 * list and updates title, settings button and analytics. The adapter getter builds a
 * WidgetPagerAdapter over that list, whose per-position page type picks the fragment.
 */
package app.ui

import android.animation.AnimatorInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ui.ItemFragment.ItemType
import com.cm_prod.bad.R

class WidgetPagerFragment() : PagerWidgetFragment(), PageNavigator {
    private val items = ArrayList<AccountDetails2>()

    override fun retrieveWidgetItems() {
        // hashCode keeps each fragment instance's subscription key distinct; onDestroy must pass
        // the same key.
        ScreenTracker.trackFragment(this,
            AccountsWidget().createWidgetStream(hashCode().toString()),
            listener,
            ScreenType.HOME_SCREEN)
    }

    override fun displayWidgetItems(items: Any?): Boolean {
        val list = items as? ArrayList<AccountDetails2>
        val credit = if (FeatureFlags.isCreditEnabled()) CreditRepository().getFeatureActivityClass(ScreenId.CREDIT_ACCOUNT) else null
        this.items.clear()
        // An account is dropped only if all hold: no operations, hidden when empty, empty accounts
        // not forced visible, and not a credit account. A credit account with no operations stays.
        list?.filter {
            !(it.operations.isNullOrEmpty() && BundleHelper.isHiddenWhenEmpty(it.account) && !FeatureFlags.showEmptyAccounts() && credit?.isAssignableFrom(it.account.javaClass) != true)
        }?.forEach { this.items.add(it) }
        if (this.items.isEmpty()) {
            (activity!! as HomeActivity).showSettingsButton()
        } else {
            (activity!! as HomeActivity).hideSettingsButton()
        }
        titleShimmerView?.setVisible(false)
        titleView?.text = getString(if (this.items.size == 1) R.string.home_financial_banner_title_single else R.string.home_financial_banner_title_many)
        AnalyticsTracker.trackEvent(
            getDecodedString(R.string.event_home),
            getDecodedString(R.string.event_accounts_widget_display),
            this.items.size.toString(),
            getDecodedString(R.string.label_location),
            getDecodedString(R.string.label_location_value),
            getDecodedString(R.string.label_mode)
        )
        if (AccountsWidget().isAccountsWidgetAnimationNeeded()) {
            val anim = AnimatorInflater.loadAnimator(context, R.animator.accounts_widget_flip_anim)
            anim.setTarget(pager)
            anim.start()
            AccountsWidget().hasSeenWidgetAnimation()
        }
        // Reflects the unfiltered list, so data whose accounts were all filtered out still returns
        // true.
        return !list.isNullOrEmpty()
    }

    override val adapter: FragmentStatePagerAdapter
        get() = WidgetPagerAdapter(items)
    override val loadingAdapter: FragmentStatePagerAdapter
        get() = LoadingPagerAdapter(parentFragmentManager, 2)

    override fun goToNextPage() {
        pager?.currentItem?.let { currentItem -> pager?.setCurrentItem(currentItem + 1) }
    }

    override fun onPageSelected() {
        AnalyticsTracker.trackInteractionIds(
            R.string.event_home,
            R.string.cat_home_accounts_widget,
            R.string.home_action_tap,
            R.string.label_location,
            R.string.label_location_value,
            R.string.label_mode
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        ScreenTracker.onFragmentClosed(this, AccountsWidget().createWidgetStream(hashCode().toString()))
    }

    /**
     * Declaration order is the match priority in createPage; isAvailable is read once, when the
     * enum initializes.
     */
    private enum class WidgetType(
        val feature: FeatureLauncher,
        val isAvailable: Boolean,
        val accountClass: ScreenId,
        val fragmentClass: ScreenId
    ) {
        CREDIT(CreditRepository(), FeatureFlags.isCreditEnabled(), ScreenId.CREDIT_ACCOUNT, ScreenId.CREDIT_WIDGET_ITEM_FRAGMENT),
        ACCOUNT(ScreenRouter(), FeatureFlags.isAccountWidgetEnabled(), ScreenId.ACCOUNT_WIDGET_BO, ScreenId.ACCOUNT_WIDGET_ITEM_FRAGMENT);
    }

    internal inner class WidgetPagerAdapter(items: List<AccountDetails2>) : FragmentStatePagerAdapter(parentFragmentManager) {
        private val items: List<AccountDetails2>
        private val showMoreButton: Boolean
        override fun getCount(): Int {
            val count = if (!showMoreButton) items.size else items.size + 1
            // With 3 accounts and the more button: 3 + 1 + 1 manage = 5 pages. With no accounts
            // the manage page is not added.
            return if (items.isNotEmpty()) count + 1 else count
        }

        override fun getPageWidth(position: Int): Float {
            return if (position == count - 2 && showMoreButton) {
                .45f
            } else {
                .9f
            }
        }

        override fun getItem(position: Int): Fragment {
            val type: ItemType
            // Checked in order, so position 0 wins over count - 2. With count 5: 0 LEFT, 1 and 2
            // CENTER, 3 MORE_BUTTON, 4 MANAGE.
            type = if (position == 0) {
                if (items.size == 1) ItemType.SINGLE else ItemType.LEFT
            } else if (position == count - 2) {
                if (showMoreButton) ItemType.MORE_BUTTON else ItemType.CENTER
            } else if (position == count - 1) {
                ItemType.MANAGE
            } else {
                ItemType.CENTER
            }
            // Positions past the accounts, such as the more-button page, have no item and become
            // ElementDetailFragment unless MANAGE.
            val item = items.getOrNull(position)
            return if (type === ItemType.MANAGE) {
                ItemFragment.create(ManageWidgetFragment::class.java, ItemType.MANAGE, this@WidgetPagerFragment)!!
            } else if (item == null) {
                ElementDetailFragment.create()
            } else {
                createPage(item, type)
            }
        }

        private fun createPage(account: AccountDetails2, type: ItemType): ItemFragment {
            // The first available widget type whose account class matches decides the page fragment
            val widgetType = WidgetType.values()
                .firstOrNull { it.isAvailable && it.feature.getFeatureActivityClass(it.accountClass).isAssignableFrom(account.account.javaClass) }
            // If no widget type matches, or its fragment class is not an ItemFragment, the cast
            // gives null and the exception below is thrown.
            val widgetItemClass = widgetType?.feature?.getFeatureActivityClass(widgetType.fragmentClass) as? Class<out ItemFragment>

            if (widgetItemClass != null) {
                return ItemFragment.create(widgetItemClass, type, account)!!
            } else {
                throw Exception(
                    "Invalid element to display in widget : '" + account.account::class.java + "' at position '" + type + "'."
                )
            }
        }

        init {
            this.items = items.subList(0, items.size)
            // Read once per adapter, so a flag change applies only to adapters built later.
            showMoreButton = FeatureFlags.isWidgetMoreButtonEnabled()
        }
    }
}
