/*
 * Helper screen without an action bar that takes a photo with the system camera and hands the
 * downscaled file back to its caller. onCreate registers on the event bus and requests the camera
 * permission. The capture starts only from onNoPermissions, while onPermissionsGranted and
 * onPermissionsDenied finish the screen without a photo. The capture writes to a FileProvider URI
 * kept in cameraUri. onActivityResult revokes access to that URI, downscales the image and returns
 * it as EXTRA_FILE. The BYPASS_DISCONNECT_IN_BACKGROUND extra is put on both the launching
 * screen's intent and this screen's own intent.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.cm_prod.bad.R;

import java.io.File;
import java.util.ArrayList;

public class CameraActivity2 extends BaseActivity2 {
    /**
     * Request code that onActivityResult uses to recognise the camera result; other codes go to
     * the base class.
     */
    private static final int ACTIVITY_REQUEST_FOR_CAMERA = 9000;
    private static final String BYPASS_DISCONNECT_IN_BACKGROUND = "BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA";
    /**
     * Content URI of the photo target; after a successful capture it is replaced by the URI of the
     * downscaled file.
     */
    private Uri cameraUri;

    public static Intent createBypassIntent(Activity activity) {
        // The extra goes on the calling activity's own intent, not on the intent that is returned.
        activity.getIntent().putExtra(BYPASS_DISCONNECT_IN_BACKGROUND, true);
        return new Intent(activity, CameraActivity2.class);
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_layout_single_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getEventBus().register(this);
        requestPermissions(0, buildPermissionRequests(), getEventBus());
    }

    private void runStartupTasks() {
        // createImageFile makes the target file under /photos/, and the package name is passed as
        // the FileProvider authority.
        this.cameraUri = FileProvider.getUriForFile(this, getPackageName(), MediaUtils.createImageFile("/photos/"));
        ViewUtils.logger.debug("Camera path : " + this.cameraUri.toString());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.cameraUri);
        // Flag 3 is read plus write (1 | 2), the same pair that onActivityResult revokes once the
        // camera returns.
        grantUriPermission(getPackageName(), this.cameraUri, 3);
        getIntent().putExtra(BYPASS_DISCONNECT_IN_BACKGROUND, true);
        // The chooser lets the user pick a camera app; when no app can handle it, the
        // ActivityNotFoundException is passed to BundleHelper instead of crashing.
        Intent chooserIntent = Intent.createChooser(intent, null);
        try {
            startActivityForResult(chooserIntent, ACTIVITY_REQUEST_FOR_CAMERA);
        } catch (ActivityNotFoundException exception) {
            BundleHelper.handleActivityNotFound(exception, chooserIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_REQUEST_FOR_CAMERA) {
            // Access is revoked for every result code, before the code is checked.
            MyApplication.get().revokeUriPermission(this.cameraUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If downscaling throws, the failure is only logged and no result is
            // set, so the caller sees a cancelled result.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    this.cameraUri = MediaUtils.downscaleImageToFile(this, "/photos/", this.cameraUri);
                    Intent returnIntent = new Intent();
                    // The caller receives a File built from the URI's path, not the URI itself.
                    returnIntent.putExtra("EXTRA_FILE", new File(this.cameraUri.getPath()));
                    setResult(Activity.RESULT_OK, returnIntent);
                } catch (Exception e) {
                    ViewUtils.logger.info(e);
                }
            }
            // The screen finishes after any camera result, whether a photo was taken or not.
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNoPermissions(int requestCode) {
        runStartupTasks();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<PermissionRequest> permissionRequests) {
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<PermissionRequest> permissionRequests) {
        finish();
    }

    public static ArrayList<PermissionRequest> buildPermissionRequests() {
        // One request for the CAMERA permission in the camera group, tagged with this class's
        // canonical name and passed to requestPermissions in onCreate.
        ArrayList<PermissionRequest> permissionRequests = new ArrayList<>(1);
        ArrayList<String> permissions = new ArrayList<>(1);
        permissions.add("android.permission.CAMERA");
        permissionRequests.add(new PermissionRequest(CameraActivity2.class.getCanonicalName(), 1, 1, "android.permission-group.CAMERA", permissions, null));
        return permissionRequests;
    }
}
