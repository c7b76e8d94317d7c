package app.ui;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

@Deprecated
public final class FragmentTabAdapter extends TabPagerAdapter {

    protected final BaseActivity activity;
    protected final ArrayList<MailMessage> pages = new ArrayList<>();

    public ArrayList<MailMessage> getPages() {
        return pages;
    }

    public FragmentTabAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        setPageProvider(new FragmentSource());
    }

    /**
     * Each page keeps its own fragment, so the superclass builds one only the first time a
     * position is asked for. Later calls return that same instance.
     */
    @Override
    public Fragment getItem(int position) {
        MailMessage page = pages.get(position);
        if (page.getFragment() == null) {
            page.setFragment(super.getItem(position));
        }
        return page.getFragment();
    }

    /**
     * Every cached fragment is dropped before notifying, which forces getItem to build fresh ones
     * from the current page data.
     */
    @Override
    public void notifyDataSetChanged() {
        for (MailMessage page : getPages()) {
            page.setFragment(null);
        }
        super.notifyDataSetChanged();
    }

    final class FragmentSource implements PageProvider {

        private FragmentTabAdapter outer = FragmentTabAdapter.this;

        @Override
        public int getPageCount() {
            return outer.pages.size();
        }

        @Override
        public Fragment createFragment(int position) {
            // The page's class name and arguments decide which fragment is built.
            return Fragment.instantiate(outer.activity, outer.pages.get(position).getClassName(), outer.pages.get(position).getArguments());
        }

        @Override
        public String getTitle(int position) {
            return outer.getPages().get(position).getTitle();
        }

    }

}
