/*
 * Sends PUT, GET and DELETE requests for one receipt image through NetworkJobService, each at a
 * path built from the account's url and the image name; request failures reach the caller as
 * IOException.
 */
package dao;

import android.content.Context;

import com.zenvaro.model.Account;
import com.zenvaro.server.NetworkJobService;

import java.io.IOException;

/**
 * Receipt images of a linked account on the web service, by image name.
 */
public class ReceiptDao {
    private final Context context;

    public ReceiptDao(Context context) {
        // The application context outlives any activity that created this object.
        this.context = context.getApplicationContext();
    }

    private static String path(Account account, String imageName) {
        // For example, url "abc" and image "r.jpg" give "/images/abc/r.jpg".
        return "/images/" + account.url + "/" + imageName;
    }

    public void upload(Account account, String imageName, byte[] data) throws IOException {
        NetworkJobService.requestBytes(context, "PUT", path(account, imageName), data);
    }

    public byte[] download(Account account, String imageName) throws IOException {
        return NetworkJobService.requestBytes(context, "GET", path(account, imageName), null);
    }

    public void delete(Account account, String imageName) throws IOException {
        NetworkJobService.requestBytes(context, "DELETE", path(account, imageName), null);
    }
}
