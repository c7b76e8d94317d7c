/*
 * Shows a list of fragments as tabs: a ViewPager linked to a TabLayout. The tabs come in the
 * starting Intent as a parcelable list of ReTab stored under fragmentsExtrasKey, which
 * createIntent builds. onCreate reads that list and wraps it in a TabFragmentFactory, which the
 * TabPagerAdapter asks for the page count, the fragments and the titles. Subclasses supply the
 * layout and an optional title function. tabLayoutId and viewPagerId are read once in onCreate, so
 * they must be set before it runs.
 */
package com.ei.controls.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.TabPagerAdapter
import com.cm_prod.bad.R
import com.google.android.material.tabs.TabLayout

/**
 * The layout must hold views with tabLayoutId and viewPagerId; if either is missing, findViewById
 * returns null and the safe calls skip that part of the setup.
 */
open class ReTabsFragmentActivity(@JvmField var layoutId: Int, private val titleProvider: ((ReTabsFragmentActivity) -> CharSequence?)?) : AppCompatActivity() {
    private var viewPager: ViewPager? = null

    fun getViewPager(): ViewPager? {
        return viewPager
    }

    private var tabLayout: TabLayout? = null

    fun getTabLayout(): TabLayout? {
        return tabLayout
    }

    /**
     * Null before onCreate has run or when no pager view was found.
     */
    val pagerAdapter: TabPagerAdapter?
        get() {
            return viewPager?.getAdapter() as TabPagerAdapter?
        }
    @JvmField
    var pageLimit: Int = 3
    /**
     * Change these ids, for example in a subclass initializer, before onCreate looks the views up.
     */
    @JvmField
    var tabLayoutId: Int = R.id.tablayout
    @JvmField
    var viewPagerId: Int = R.id.viewpager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // The title is set only when a provider exists and returns non-null, and only after the
        // layout is in place.
        titleProvider?.invoke(this)?.let { setTitle(it) }
        val intent = intent

        // Null when the activity was not started through createIntent; the factory then reports
        // zero pages.
        val args = intent.getParcelableArrayListExtra<ReTab>(fragmentsExtrasKey)

        tabLayout = findViewById<TabLayout>(tabLayoutId)
        viewPager = findViewById<ViewPager>(viewPagerId)

        // Set the pager with an adapter
        viewPager?.setAdapter(TabPagerAdapter(supportFragmentManager, TabFragmentFactory(args, this)))
        // With 2 tabs, or none, the tabs are fixed and share the width; with 3 or more they
        // scroll.
        tabLayout?.tabMode = if ((if (args != null) args.size else 0) < 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        // Runs after the adapter is set, so the tabs are built from the adapter's titles.
        tabLayout?.setupWithViewPager(viewPager)
    }

     protected class TabFragmentFactory internal constructor(private val tabs: ArrayList<ReTab>?, private val activity: ReTabsFragmentActivity) : TabPagerAdapter.PageProvider {
        /**
         * The count is taken once when the factory is created.
         */
        private val count: Int = if (tabs != null) tabs.size else 0

        override fun getPageCount(): Int {
            return count
        }

        /**
         * Creates the fragment by class name and passes the tab's arguments bundle.
         */
        override fun createFragment(i: Int): Fragment {
            val tab = tabs?.get(i)
            return Fragment.instantiate(activity,
                    tab?.fragmentClass?.name ?: "", tab?.arguments)
        }

        override fun getTitle(i: Int): String {
            return tabs?.get(i)?.title ?: ""
        }
    }

    /**
     * Reusable box for tab components
     */
    class ReTab(val fragmentClass: Class<out Fragment>,
                val title: String,
                val arguments: Bundle? = null) : Parcelable {

        //------------------------
        // Parcelable
        //------------------------
        @Suppress("UNCHECKED_CAST")
        constructor(`in`: Parcel) : this(`in`.readSerializable()!! as Class<out Fragment>,
                                                                                                                                  `in`.readString() ?: "",
                                                                                                                                  `in`.readParcelable<Bundle>(Bundle::class.java.classLoader)) {
        }

        /**
         * The write order (class as Serializable, then title, then arguments) must match the read
         * order in the Parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(fragmentClass)
            dest.writeString(title)
            dest.writeParcelable(arguments, 0)
        }

        override fun describeContents(): Int {
            return 0
        }


        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ReTab> = object : Parcelable.Creator<ReTab> {
                override fun createFromParcel(`in`: Parcel): ReTab {
                    return ReTab(`in`)
                }

                override fun newArray(size: Int): Array<ReTab?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    companion object {

        /**
         * The same key is used to write the tab list in createIntent and to read it in onCreate.
         */
        val fragmentsExtrasKey: String = "TabsFragmentActivity.FRAGMENTS_EXTRAS"


        //------------------------
        // Navigation
        //------------------------

        fun createIntent(context: Context, activityClass: Class<out ReTabsFragmentActivity>, tabs: ArrayList<ReTab>, extras: Bundle? = null): Intent {
            // The extras are copied first, so the tab list put under fragmentsExtrasKey replaces
            // any value for that key in the extras.
            val intent = Intent(context, activityClass)
            if (extras != null) {
                intent.putExtras(extras)
            }
            intent.putParcelableArrayListExtra(fragmentsExtrasKey, tabs)
            return intent
        }
    }
}
