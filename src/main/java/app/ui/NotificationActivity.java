/*
 * Notifications screen that shows a FolderSpinnerFragment and, every time it is created, cancels
 * any posted notification with id 1.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cm_prod.bad.R;

@ScreenTag(chapter = R.string.activity_menu_reference, page = R.string.activity_menu_more, section = R.string.activity_menu_feature)
public class NotificationActivity extends BaseActivity2 {

    /**
     * Simple creator. Create the intent to call this class.
     * @param context the context which should call the class
     * @return the intent to start with
     */
    public static Intent createIntent(Context context){
        return new Intent(context, NotificationActivity.class);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.my_space_notifications_activity_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.re_activity_layout_single_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Only id 1 is cancelled; NotificationHelper posts with ids from 512077454 upward, and
        // this call does not affect those.
        notificationManager.cancel(1);

        if (savedInstanceState == null)
        {
            // Added only on first creation; after a re-creation the restored fragment is kept.
            addFragment( new FolderSpinnerFragment(), false);
        }
    }
}
