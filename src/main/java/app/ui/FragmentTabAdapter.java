/*
 * Tab pager adapter over a list of Page entries that callers fill through getPages.
 * FragmentSource, set as page provider in the constructor, reports the page count and titles and
 * builds fragments from each page's class name and arguments. getItem caches each built fragment
 * on its Page. notifyDataSetChanged clears every cached fragment before notifying, so the next
 * getItem builds a new one.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

@Deprecated
public final class FragmentTabAdapter extends TabPagerAdapter {

    protected final BaseActivity activity;
    protected final ArrayList<Page> pages = new ArrayList<>();

    /**
     * Returns the live list, so adding or removing pages changes what FragmentSource reports.
     */
    public ArrayList<Page> getPages() {
        return pages;
    }

    public FragmentTabAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        setPageProvider(new FragmentSource());
    }

    @Override
    public Fragment getItem(int position) {
        Page page = pages.get(position);
        // Each page's fragment is built once and then reused until notifyDataSetChanged clears it.
        if (page.getFragment() == null) {
            page.setFragment(super.getItem(position));
        }
        return page.getFragment();
    }

    @Override
    public void notifyDataSetChanged() {
        for (Page page : getPages()) {
            page.setFragment(null);
        }
        super.notifyDataSetChanged();
    }

    /**
     * One tab: the fragment class built for it, with its arguments and title, and the fragment
     * once built.
     */
    public static final class Page {
        private final String className;
        private final Bundle arguments;
        private final String title;
        private Fragment fragment;

        public Page(String className, Bundle arguments, String title) {
            this.className = className;
            this.arguments = arguments;
            this.title = title;
        }

        public String getClassName() {
            return className;
        }

        public Bundle getArguments() {
            return arguments;
        }

        public String getTitle() {
            return title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    final class FragmentSource implements PageProvider {

        private FragmentTabAdapter outer = FragmentTabAdapter.this;

        @Override
        public int getPageCount() {
            return outer.pages.size();
        }

        @Override
        public Fragment createFragment(int position) {
            // Fragment.instantiate creates the named class by reflection with the page's
            // arguments; a class name that cannot be loaded throws here.
            return Fragment.instantiate(outer.activity, outer.pages.get(position).getClassName(), outer.pages.get(position).getArguments());
        }

        @Override
        public String getTitle(int position) {
            return outer.getPages().get(position).getTitle();
        }

    }

}
