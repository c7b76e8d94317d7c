/*
 * Abstract paged tutorial screen made of a ViewPager filled with subclass pages, a page indicator,
 * and two bottom text buttons whose labels and visibility the subclass sets per page through
 * updateButtons. Main and secondary button clicks pass the current page index to onPageChange and
 * onPageReady respectively. On each page selection both buttons are reset to empty and visible
 * before updateButtons runs. Back presses step back one page until the first page is reached.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm_prod.bad.R;

public abstract class TutorialActivity2 extends AppCompatActivity
                                         implements ViewPager.OnPageChangeListener {

    /**
     * Null until onCreate finds R.id.pager; every navigation helper checks for null.
     */
    private ViewPager pager;

    protected final ViewPager getPager() {
        return pager;
    }

    public String getTitleText() {
        return titleText;
    }

    private String titleText;
    private PageButton secondaryAction;
    private PageButton mainAction;
    private PagerIndicatorView pageIndicator;
    /**
     * Set in the constructor to the tutorial layout, while onCreate passes the same layout id
     * directly.
     */
    @LayoutRes private final int layoutId;

    public TutorialActivity2() {
        layoutId = R.layout.re_activity_layout_tutorial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.re_activity_layout_tutorial);

        // Runs before the pager exists, so it depends only on getTitleText.
        showTitleMessage();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        this.pager = viewPager;
        // If the layout has no pager, the adapter, indicator and buttons are all skipped and the
        // button fields stay null.
        if (viewPager != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue((Object) supportFragmentManager, "");
            // The adapter pulls pages from createPage and getPageCount, so both abstract methods
            // must work once onCreate reaches this point.
            viewPager.setAdapter(new TutorialPagerAdapter(supportFragmentManager));
            viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) this);
            this.pageIndicator = (PagerIndicatorView) findViewById(R.id.pageIndicatorView);
            if (this.pageIndicator != null) {
                this.pageIndicator.setViewPager(viewPager);
            }
            TextView secondaryAction = (TextView) findViewById(R.id.secondary_action);
            TextView mainAction = (TextView) findViewById(R.id.main_action);
            TutorialActivity2 activity = this;
            mainAction.setOnClickListener(view -> onNextClicked(
                    activity,
                    viewPager,
                    view));
            secondaryAction.setOnClickListener(view -> onPrevClicked(
                    activity,
                    viewPager,
                    view));
            Intrinsics.checkNotNullExpressionValue((Object) secondaryAction, "");
            this.secondaryAction = new PageButton(secondaryAction);
            Intrinsics.checkNotNullExpressionValue((Object) mainAction, "");
            this.mainAction = new PageButton(mainAction);
            // Page 0's buttons are set here directly rather than through onPageSelected.
            this.updateButtons(
                    this.secondaryAction,
                    this.mainAction,
                    0);
        }
    }

    private static final void onNextClicked(TutorialActivity2 activity, ViewPager viewPager, View view) {
        // Intrinsics checks throw NullPointerException on a null argument.
        Intrinsics.checkNotNullParameter(activity, "");
        Intrinsics.checkNotNullParameter(viewPager, "");
        activity.onPageChange(viewPager.getCurrentItem());
    }

    private static final void onPrevClicked(TutorialActivity2 activity, ViewPager viewPager, View view) {
        Intrinsics.checkNotNullParameter(activity, "");
        Intrinsics.checkNotNullParameter(viewPager, "");
        activity.onPageReady(viewPager.getCurrentItem());
    }

    protected void showTitleMessage() {
        String titleText = this.getTitleText();
        // An empty title is treated like null, so nothing is stored.
        if (titleText == null || titleText.length() == 0) {
            titleText = (String) null;
        }
        String message = titleText;
        if (message != null) {
            // The non-empty title itself is the key, stored with the value true.
            SecurePreferences.put(message, true);
        }
    }

    protected final void goToNextPage() {
        if (this.pager != null) {
            // ViewPager clamps the index to the page range, so on the last page this leaves the
            // page unchanged; the same holds for goToPreviousPage on page 0.
            this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
        }
    }

    protected final void goToPreviousPage() {
        if (this.pager != null) {
            this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both buttons are cleared and shown first, so updateButtons only has to set what differs
        // on the new page.
        if (this.secondaryAction != null) {
            this.secondaryAction.setText((CharSequence) "");
        }

        if (this.mainAction != null) {
            this.mainAction.setText((CharSequence) "");
        }

        if (this.secondaryAction != null) {
            this.secondaryAction.setVisible(true);
        }
        if (this.mainAction != null) {
            this.mainAction.setVisible(true);
        }

        this.updateButtons(this.secondaryAction, this.mainAction, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        if (this.pager != null) {
            // Back moves one page left until page 0; only then does the activity's default back
            // handling run.
            if (this.pager.getCurrentItem() != 0) {
                this.goToPreviousPage();
                return;
            }
        }

        super.onBackPressed();
    }

    public abstract int getPageCount();

    public abstract Fragment createPage(int position);

    public abstract void updateButtons(PageButton secondaryPageAction, PageButton mainPageAction, int position);

    public abstract void onPageReady(int page);

    public abstract void onPageChange(int page);

    /**
     * Inner adapter bound to the enclosing activity; FragmentPagerAdapter calls getItem only for
     * positions whose fragment is not already in the fragment manager.
     */
    public final class TutorialPagerAdapter extends FragmentPagerAdapter {
        private  TutorialActivity2 host;

        public TutorialPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            Intrinsics.checkNotNullParameter((Object) fragmentManager, "");
             host = TutorialActivity2.this;
        }

        @Override
        public Fragment getItem(int position) {
            return host.createPage(position);
        }

        @Override
        public int getCount() {
            return host.getPageCount();
        }
    }

    /**
     * Wraps one bottom TextView, so subclasses change it only through setText and setVisible.
     */
    public final class PageButton {
        private final TextView button;
        private TutorialActivity2 owner;

        public PageButton(TextView button) {
          Intrinsics.checkNotNullParameter((Object) button, "");
            TutorialActivity2 activity = TutorialActivity2.this;
          this.owner = activity;
             this.button = button;
      }

        public final void setText(CharSequence text) {
            // Null text is rejected with a NullPointerException, so pass an empty string to clear
            // the label.
            Intrinsics.checkNotNullParameter((Object) text, "");
            this.button.setText(text);
        }

        public final void setVisible(boolean visible) {
            // A hidden button is INVISIBLE and keeps its space in the
            // layout.
            this.button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
