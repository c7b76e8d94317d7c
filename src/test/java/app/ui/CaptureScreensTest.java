package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.cm_prod.bad.R;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Document capture and media picking from their screens, under the app's own Application, logged in
 * through the app's login request: the camera
 * screen that the mail form starts for a photo attachment asks the system camera for a picture in the
 * app's files and hands the picture taken back as a file (R2). The camera app is a device piece:
 * Robolectric's activity shadow stands in for it, and the picture is written where the app asked.
 * A server page in scan mode opens the capture SDK's camera view, and the page taken by the camera is
 * refused by the SDK's licence check, which stays in force, so the scan error is shown (R1, R3); the
 * camera frame is handed to the SDK's capture view as the camera would.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    @Rule public final BankServerRule bankServer = new BankServerRule("12345678", "azerty12");

    @Test
    public void scanPageRefusesTheCaptureUnderTheSdkLicence() throws Exception {
        Intent page = null;
        try (ActivityScenario<LoadingActivity> loading = ActivityScenario.launch(LoadingActivity.Companion.createIntent(
                app, "spid/page/scan", null, null, WebService.HttpMethod.POST, false))) {
            for (int i = 0; i < 100 && page == null; i++) {
                ShadowLooper.idleMainLooper();
                page = shadowOf(app).getNextStartedActivity();
                if (page == null) Thread.sleep(50);
            }
        }
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        try (ActivityScenario<Activity> screen = ActivityScenario.launch(page)) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                assertTrue(ContactScreens.texts(a).contains("Fill the frame with the document"));
                ViewGroup camera = a.findViewById(R.id.spid_technical_scan_camera_container);
                ImageCaptureView view = null;
                for (int i = 0; i < camera.getChildCount(); i++)
                    if (camera.getChildAt(i) instanceof ImageCaptureView) view = (ImageCaptureView) camera.getChildAt(i);
                view.onFrameCaptured(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
                ShadowLooper.idleMainLooper();
                assertEquals(ErrorInfo.KMC_UT_LICENSE_INVALID, Licensing.getLicenseStatus());
                Dialog error = ShadowDialog.getLatestDialog();
                assertTrue(ContactScreens.texts(error.getWindow().getDecorView()).contains(EncodedStringLoader.getDecodedString(R.string.scan_unknow_error_description)));
            });
        }
    }

    @Test
    public void cameraScreenHandsBackThePictureTaken() throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        try (ActivityScenario<Activity> screen = ActivityScenario.launchActivityForResult(new Intent(app, CameraActivity2.class))) {
            screen.onActivity(a -> {
                ShadowLooper.idleMainLooper();
                ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
                Intent capture = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
                Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                assertEquals(app.getPackageName(), output.getAuthority());
                // The camera app writes the picture to the app's file behind that address.
                try (OutputStream picture = new FileOutputStream(new File(app.getFilesDir(), output.getPath().substring("/files/".length())))) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
                assertTrue(a.isFinishing());
            });
            Intent result = screen.getResult().getResultData();
            assertEquals(Activity.RESULT_OK, screen.getResult().getResultCode());
            File file = (File) result.getSerializableExtra("EXTRA_FILE");
            assertTrue(file.getPath(), file.isFile() && file.length() > 0);
        }
    }
}
