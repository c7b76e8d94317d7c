/*
 * Sets up the toolbar of SingleFragmentActivity3 screens on resume and leaves every other activity
 * to the base toolbar controller. For those screens it installs the toolbar as the action bar,
 * gives it a tinted navigation icon and an accessible description, and sends navigation clicks to
 * the activity's result dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cm_prod.bad.R;

public final class ToolbarActivityCallbacks extends ToolbarBackController {

  @Override
  public boolean hasFlowId(Activity activity) {
    // Counts SingleFragmentActivity3 as having a flow id, in addition to whatever the base
    // controller accepts.
    return super.hasFlowId(activity) || activity instanceof SingleFragmentActivity3;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // If such an activity has no toolbar view, nothing is done and the base handling is skipped
    // too.
    if (activity instanceof SingleFragmentActivity3) {
      final Toolbar toolbar = (Toolbar)activity.findViewById(R.id.toolbar);
      if (toolbar != null) {
        SingleFragmentActivity3 sfActivity = (SingleFragmentActivity3)activity;
        sfActivity.setSupportActionBar(toolbar);
        Context activityContext = (Context)activity;
        Drawable tint = null;
        // If the drawable is missing, tint stays null and that null is passed on as both the up
        // indicator and the navigation icon.
        Drawable anchorDrawable = ContextCompat.getDrawable(activityContext, R.drawable.switch_user_cell_set_image_drawable_2);
        if (anchorDrawable != null) {
          Drawable drawable1 = anchorDrawable;
          tint = AppContext2.tint(drawable1, ContextCompat.getColor(activityContext, R.color.toolbar_activity_callbacks));
        }
        ActionBar supportActionBar = sfActivity.getSupportActionBar();
        if (supportActionBar != null) {
          supportActionBar.setHomeAsUpIndicator(tint);
        }
        // Falls back to a default description when the activity supplies none.
        String title = sfActivity.getTitleText();
        if (title == null) {
          title = toolbar.getContext().getString(R.string.selectable_list_fragment_select_mode_item);
        }

        ActionBar bar = sfActivity.getSupportActionBar();
        if (bar != null) {
          bar.setHomeActionContentDescription((CharSequence)title);
        }

        // The same title serves as the description of both the action bar home button and the
        // toolbar navigation button.
        toolbar.setNavigationContentDescription((CharSequence)title);
        toolbar.setNavigationIcon(tint);
        // Setting the listener on every resume replaces the previous one.
        toolbar.setNavigationOnClickListener((l) -> {
          onNavigationClick(activity, l);
        });
      }
    } else {
      super.onActivityResumed(activity);
    }
  }

  /**
   * The cast holds because the listener is only set after the instanceof check in
   * onActivityResumed.
   */
  private static final void onNavigationClick(Activity activity, View it) {
    ((SingleFragmentActivity3)activity).showResultDialog();
  }
}
