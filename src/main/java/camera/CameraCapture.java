package camera;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the device's camera app into a new file. The result comes back to the
 * activity's onActivityResult with REQUEST_CODE; getCapturedPath then names the file.
 */
public class CameraCapture {
    public static final int REQUEST_CODE = 128;

    private String capturedPath;

    /**
     * Starts the camera app, writing into a new JPEG file in folder (which the app's file provider
     * must cover). Without the camera permission, it is asked for instead, and the user taps again
     * once it is given. Nothing happens when no camera app is installed.
     */
    public void capture(Activity activity, String folder) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
            return;
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            capturedPath = file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            capturedPath = null;
        }
    }

    /**
     * The file of the last capture started, or null before any.
     */
    public String getCapturedPath() {
        return capturedPath;
    }
}
