package receipt;

import android.net.Uri;

/**
 * A receipt image: its name on the web service and where its bytes are on this device.
 */
public class ReceiptImage {
    private final String imageName;
    private final Uri uri;

    public ReceiptImage(String imageName, Uri uri) {
        this.imageName = imageName;
        this.uri = uri;
    }

    public String getImageName() {
        return imageName;
    }

    public Uri getUri() {
        return uri;
    }
}
