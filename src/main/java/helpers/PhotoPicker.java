/*
 * Offers a camera or gallery choice in a dialog and starts the matching activity on the host
 * activity, with request code 0 for the camera and 1 for the gallery. The camera path first asks
 * for the camera permission; the host must forward its permission result to
 * onRequestPermissionsResult so the camera opens once granted. After a camera result, getPhotoUri
 * gives where the photo was written.
 */
package helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvaro.R;

/**
 * Lets the user take a receipt photo (result code 0) or pick one from the gallery (result code 1).
 * The camera needs its permission first.
 */
public class PhotoPicker {
    /**
     * Kept apart from request codes 0 and 1 so a permission answer is not mistaken for a picker
     * result.
     */
    private static final int PERMISSION_REQUEST = 7;
    private final Activity activity;
    private Uri photoUri;

    public PhotoPicker(Activity activity, Session session) {
        this.activity = activity;
    }

    public void showPicker() {
        String[] choices = {activity.getString(R.string.camera), activity.getString(R.string.gallery)};
        new AlertDialog.Builder(activity)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry, the first string in choices.
                        if (which == 0) {
                            openCamera();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                })
                .show();
    }

    private void openCamera() {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
            // Stops here; the camera opens later from onRequestPermissionsResult if the user
            // grants the permission.
            return;
        }
        // Makes an empty MediaStore entry so the camera app writes the full-size photo there
        // instead of returning a thumbnail.
        photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, 0);
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }
}
