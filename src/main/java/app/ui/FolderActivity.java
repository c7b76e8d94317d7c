/*
 * Mail folder screen that shows a MailListFragment; createFolderIntent passes the folder type and
 * the message as intent extras for it.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cm_prod.bad.R;

@ScreenTag(chapter = R.string.activity_menu_reference, page = R.string.activity_menu_play, section = R.string.activity_menu_feature)
public class FolderActivity extends BaseActivity2 {
    public static Intent createFolderIntent(Context context, ItemSpec.FolderType folderType, AdvisorMail message) {
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra("EXTRA_MESSAGE", message);
        intent.putExtra("EXTRA_FOLDER_TYPE", folderType);
        return intent;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.my_space_mail_activity_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.re_activity_layout_single_fragment;
    }

    @Override
    public int getOptionsMenuRes() {
        return R.menu.bottom_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; after a re-creation the restored fragment is used instead
        // of adding another.
        if (savedInstanceState == null) {
            addFragment(new MailListFragment(), false);
        }
    }
}
