/*
 * Keeps three lists of receipt images for one record: images shown now, addedImages picked here
 * and not yet on the web service, and removedImages that were on the service and the user dropped.
 * Picks enter through addImage, stored images through downloadImages, and taps in the showImages
 * dialog move images out. A caller then passes getUnsavedImages to uploadImages and
 * getRemovedImages to deleteImages, which run in the background through ReceiptDao. The lists are
 * guarded by this object's lock, and the getters return copies so callers can iterate while other
 * threads change them.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.zenvaro.R;
import com.zenvaro.activity.FamilyExpenseBaseActivity;
import com.zenvaro.model.Account;
import com.zenvaro.server.NetworkJobService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dao.ReceiptDao;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import receipt.ReceiptImage;

/**
 * The receipt images of the record on screen: those shown, those picked and not saved yet, and
 * those the user removed.
 */
public class Session {
    private final Context context;
    private final List<ReceiptImage> images = new ArrayList<>();
    private final List<ReceiptImage> addedImages = new ArrayList<>();
    private final List<ReceiptImage> removedImages = new ArrayList<>();

    public Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public void clear() {
        clearImages();
    }

    public synchronized void clearImages() {
        images.clear();
        addedImages.clear();
        removedImages.clear();
    }

    public synchronized List<ReceiptImage> getImages() {
        return new ArrayList<>(images);
    }

    public synchronized List<ReceiptImage> getUnsavedImages() {
        return new ArrayList<>(addedImages);
    }

    public synchronized List<ReceiptImage> getRemovedImages() {
        return new ArrayList<>(removedImages);
    }

    /**
     * The picked images from index start on.
     */
    public synchronized List<ReceiptImage> getAddedImages(int start) {
        // start must lie between 0 and the number of picked images, else subList throws; with
        // three picked images, start 1 returns the last two.
        return new ArrayList<>(addedImages.subList(start, addedImages.size()));
    }

    public synchronized void addImage(Uri uri) {
        // A random UUID name makes a clash with names already on the web service unlikely.
        ReceiptImage image = new ReceiptImage(UUID.randomUUID() + ".jpg", uri);
        images.add(image);
        addedImages.add(image);
    }

    private synchronized void removeImage(ReceiptImage image) {
        images.remove(image);
        // A picked image that was never uploaded just leaves the added list; only an image already
        // on the web service goes to removedImages, so deleteImages removes it there.
        if (!addedImages.remove(image)) {
            removedImages.add(image);
        }
    }

    /**
     * Lists the images; tapping one removes it.
     */
    public void showImages(final Activity activity) {
        // Taps index into this copy, so a removal matches the row shown even if the list changes
        // afterwards.
        final List<ReceiptImage> shown = getImages();
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).getImageName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.receipts)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeImage(shown.get(which));
                        updateBadge(activity);
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // Sets the badge to the current count once the dialog is up.
        updateBadge(activity);
    }

    private void updateBadge(Activity activity) {
        if (activity instanceof FamilyExpenseBaseActivity) {
            ((FamilyExpenseBaseActivity) activity).updateAttachmentBadge(getImages().size());
        }
    }

    /**
     * Fetches the record's stored images into this session, then lists them.
     */
    public void downloadImages(final Activity activity, final ReceiptDao receiptDao, final Account account,
                               String expenseId, final String[] imageIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because each download is a blocking network call.
                for (String name : imageIds) {
                    try {
                        File file = new File(context.getCacheDir(), name);
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(receiptDao.download(account, name));
                        out.close();
                        // Uses the same lock as the synchronized methods, since the UI thread may
                        // read the images meanwhile.
                        synchronized (Session.this) {
                            // Downloaded images are not put in addedImages, so removing one later
                            // records it in removedImages.
                            images.add(new ReceiptImage(name, Uri.fromFile(file)));
                        }
                    } catch (Exception e) {
                        // A failed image is skipped and the rest still load.
                        Log.e("Session", "Download failed: " + name, e);
                    }
                }
                // The dialog has to be built on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImages(activity);
                    }
                });
            }
        }).start();
    }

    public void uploadImages(final Account account, final ReceiptDao receiptDao, final List<ReceiptImage> upload,
                             String expenseId, CompositeDisposable disposables) {
        inBackground(disposables, "upload", new Action() {
            @Override
            public void run() throws Exception {
                // The first failing upload ends the loop; the error is only logged.
                for (ReceiptImage image : upload) {
                    receiptDao.upload(account, image.getImageName(), read(image.getUri()));
                }
            }
        });
    }

    public void deleteImages(final Account account, final ReceiptDao receiptDao, final List<ReceiptImage> delete,
                             String expenseId, CompositeDisposable disposables) {
        inBackground(disposables, "delete", new Action() {
            @Override
            public void run() throws Exception {
                for (ReceiptImage image : delete) {
                    receiptDao.delete(account, image.getImageName());
                }
            }
        });
    }

    private static void inBackground(CompositeDisposable disposables, final String what, Action action) {
        // The subscription joins the caller's CompositeDisposable, so disposing that stops the
        // work; success and failure are only logged.
        disposables.add(Completable.fromAction(action).subscribeOn(Schedulers.io())
                .subscribe(() -> Log.v("Session", "Images: " + what + " done"), e -> Log.e("Session", "Images: " + what + " failed", e)));
    }

    private byte[] read(Uri uri) throws Exception {
        return NetworkJobService.readAll(context.getContentResolver().openInputStream(uri));
    }
}
