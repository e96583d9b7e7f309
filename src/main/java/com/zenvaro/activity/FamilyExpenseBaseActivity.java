/*
 * Drives the add and edit form for a family expense. onCreate resolves the account from a
 * launcher-shortcut preference, the shared AccountHolder or the intent, then initDatePicker wires
 * the views; a shortcut launch with no account goes home instead. Tapping save runs saveExpense,
 * which validates the form, fills the expense and merges removed and added receipt names into its
 * comma-separated image list. It then queues image deletes and uploads, calls the subclass hook
 * afterSave, and either submits to the AccountValidator or starts a network job whose
 * ServerResponseEvent later closes the screen. The session object holds the pending receipt images
 * through camera, gallery and save.
 */
package com.zenvaro.activity;

import utils.ExpenseSyncUtils;
import utils.DateUtils;
import utils.GroupExpenseUtils;
import utils.PrefsUtils;
import utils.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaro.R;
import com.zenvaro.category.model.CategoryItem;
import com.zenvaro.database.DBManager;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.BaseExpenses;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.server.NetworkJobService;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import helpers.PhotoPicker;
import receipt.ReceiptImage;
import sync.AccountValidator;
import event.ServerResponseEvent;

/**
 * Base screen for adding and editing a family expense: form fields, category selection,
 * receipt images and saving.
 */
public abstract class FamilyExpenseBaseActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Both are EditTexts found in initDatePicker; saveExpense reads them and onSaveInstanceState
     * stores their text.
     */
    protected TextView titleView, amountView;

    /**
     * Shows the category name; saveExpense resolves the category from this text when
     * selectedCategory is null.
     */
    public TextView categoryView;

    /** When true, the activity will navigate to the shortcut account after save. */
    protected boolean fromShortcut = false;

    /**
     * Set only by the category picker result or by state restore; when non-null its id and name
     * override the label text in saveExpense.
     */
    protected CategoryItem selectedCategory;

    /** Guard against double-tap on the save button. */
    boolean isSaving = false;

    // ========================================================================
    // region === Abstract API (implemented by subclasses) ===
    // ========================================================================

    /** Returns the expense object for the current mode (new or editing). */
    protected abstract FamilyExpenses getExpenses();

    /** Sets up the subclass views; called first from initDatePicker(). */
    protected abstract void bindLayout();

    /** Returns the ID to store for the expense. */
    protected abstract String generateExpenseId(FamilyExpenses item);

    /** Returns the record type for this expense type. */
    protected abstract int getRecordType();

    /** Called from onResume() to refresh the screen's data. */
    protected abstract void reloadData();

    // ========================================================================
    // region === Template method hooks ===
    // ========================================================================

    /** Called once the expense has been fully prepared for saving. */
    protected abstract void afterSave(FamilyExpenses item);

    // ========================================================================
    // region === Photo picker ===
    // ========================================================================

    private PhotoPicker getPhotoPicker() {
        // The picker is created once and cached in photoPicker. Camera results and permission
        // callbacks then reach the same instance that started them.
        if (photoPicker == null) {
            photoPicker = new PhotoPicker(this, session);
        }
        return photoPicker;
    }

    // ========================================================================
    // region === Lifecycle ===
    // ========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ExpenseCountApp) getApplication()).getAppComponent().injectFamilyExpenseBase(this);
        // requestWindowFeature must come before setContentView, since Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_family_expense);
        // A new DBManager bound to this activity is assigned here and used for the shortcut
        // account lookup below.
        dbManager = new DBManager(this);

        // Start without pending photos unless the activity is being restored.
        if (savedInstanceState == null) {
            session.clearImages();
        }

        // A VIEW intent marks a home-screen shortcut launch, so the account id comes from the
        // "shortcut_account" preference. fromShortcut is set whenever an id is stored, even if no
        // account is found. A still-null account opens ActivityHome and returns before
        // initDatePicker, which reads account.currency.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            if (account == null) {
                String accId = PrefsUtils.getString(this, "shortcut_account");
                if (!StringUtils.isEmpty(accId)) {
                    account = dbManager.getAccountWithId(accId);
                    if (account != null) {
                        TextView titleView = (TextView) findViewById(R.id.fragment_title);
                        titleView.setText(account.title);
                    }

                    fromShortcut = true;
                }

                if(account == null) {
                    openHome();
                    return;
                }
            }
        }else if ((account = dataSource.getAccount()) == null) {
            // Reached only when the shared AccountHolder has no account: the "key_account" extra
            // is taken from the intent and stored back in the holder.
            Intent intent = getIntent();
            if (intent != null) {
                account = (Account) intent.getSerializableExtra("key_account");
                dataSource.setAccount(account);
            }
        }

        // initDatePicker reads account.currency, so it runs only after the account resolution
        // above.
        initDatePicker();
    }

    @Override
    protected void initDatePicker() {
        // The inherited setup runs first and then the subclass's bindLayout; only after that are
        // the shared views looked up and wired to onClick.
        super.initDatePicker();
        bindLayout();
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.survey_close_btn).setOnClickListener(this);
        titleView = (EditText) findViewById(R.id.edittext_name);
        amountView = (EditText) findViewById(R.id.edittext_amount);

        TextView currency = (TextView) findViewById(R.id.currency);
        currency.setText(account.currency);

        fromDateView.setOnClickListener(this);
        // Removing the key listener and focus makes the date field read-only, so a tap reaches
        // onClick and opens the date picker instead of the keyboard.
        fromDateView.setKeyListener(null);
        fromDateView.setFocusable(false);

        findViewById(R.id.attach_button).setOnClickListener(this);

        categoryView = (TextView) findViewById(R.id.category_spinner);
        findViewById(R.id.change_account_layout).setOnClickListener(this);
        toDateView = (TextView) findViewById(R.id.todateView);

        findViewById(R.id.repeat_images_button).setVisibility(View.VISIBLE);
        findViewById(R.id.divider2).setVisibility(View.GONE);

        findViewById(R.id.categoryContainer).setOnClickListener(this);


    }

    /**
     * Fallback when no account can be resolved; finishing keeps this form out of the back stack.
     */
    private void openHome() {
        Intent intent = new Intent(this, ActivityHome.class);
        startActivity(intent);
        finish();
    }

    /** Handles close, date, save, attachment and category clicks. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.survey_close_btn) {
            finish();
        } else if (v.getId() == R.id.fromDate
                || v.getId() == R.id.change_account_layout) {
            // The date field and the account-change row both open the same date picker dialog.
            datePickerDialog.show();
        } else if (v.getId() == R.id.btnSave) {
            // isSaving is set around the synchronous saveExpense call and cleared once it returns,
            // including after an early validation return.
            if (isSaving) return;
            isSaving = true;
            saveExpense();
            isSaving = false;
        } else if (v.getId() == R.id.attach_button) {
            // Attaching receipts is limited to premium profiles; others get the premium dialog.
            if (!profileHandler.isPremium()) {
                showPremiumDialog();
                return;
            }

            List<ReceiptImage> uris = session.getImages();

            // Three cases: pending session images are shown. An expense with stored image names
            // and no unsaved images gets them downloaded, e.g. "r1,r2" gives ids r1 and r2, and
            // the picker is not opened. Anything else opens the photo picker.
            if (uris != null && !uris.isEmpty()) {
                session.showImages(this);
            } else {
                FamilyExpenses expenses = getExpenses();
                if(expenses != null && !StringUtils.isEmpty(expenses.images)) {
                    uris = session.getUnsavedImages();
                    if (uris == null || uris.isEmpty()) {
                        String[] imageIds = expenses.images.split(",");
                        session.downloadImages(this, receiptDao, account, expenses.family_expense_id, imageIds);
                        return;
                    }
                }

                getPhotoPicker().showPicker();
            }
        }else if(v.getId() == R.id.categoryContainer) {
            openCategoryPicker(getRecordType());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadData runs on every resume, including the first one after onCreate and each return
        // from the camera, gallery or category picker.
        reloadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the text of the form fields is saved; the chosen CategoryItem itself is not stored,
        // only a flag that one was picked.
        outState.putString("title", titleView.getText().toString());
        outState.putString("how_much", amountView.getText().toString());
        outState.putString("date", toDateView.getText().toString());
        outState.putString("category", categoryView.getText().toString());

        if (selectedCategory != null) {
            outState.putBoolean("isCategoryChanged", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        BaseExpenses expenses = getExpenses();
        // Each value falls back to the current expense's field when its key is absent; both date
        // views get the saved "date" value, which holds toDateView's text.
        titleView.setText(savedInstanceState.getString("title", expenses.what));
        amountView.setText(savedInstanceState.getString("how_much", String.valueOf(expenses.amount)));
        fromDateView.setText(savedInstanceState.getString("date", expenses.expense_date));
        toDateView.setText(savedInstanceState.getString("date", expenses.expense_date));

        String category = savedInstanceState.getString("category");
        categoryView.setText(category);

        boolean isCategoryChanged = savedInstanceState.getBoolean("isCategoryChanged", false);
        // A picked category is resolved again by name and record type, so saveExpense keeps using
        // an item's id rather than a lookup of the label.
        if (isCategoryChanged) {

            selectedCategory = categoryManager.getCategoryItem(category, getRecordType());
        }
    }

    /** Handles results from camera, gallery, and category picker activities. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Request code 0 is the camera, 1 the gallery and 103 the
        // category picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Handle the camera image
                    Uri capturedUri = getPhotoPicker().getPhotoUri();
                    if (capturedUri != null) {
                        try {
                            // Force media scanner to index the file
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(capturedUri);
                            sendBroadcast(mediaScanIntent);

                            session.addImage(capturedUri);

                            session.showImages(this);
                            Log.d("ActivityFExpenseBase", "Successfully processed camera image: " + capturedUri);
                        } catch (Exception e) {
                            Log.e("ActivityFExpenseBase", "Error processing camera image", e);
                            showToast(R.string.error_message);
                        }
                    } else {
                        Log.e("ActivityFExpenseBase", "Photo URI is null after camera intent");
                        showToast(R.string.error_message);
                    }
                    break;

                case 1:
                    // Handle the gallery image
                    try {
                        // A null result intent throws here and, like a null URI, ends in the error
                        // toast.
                        Uri uri = data.getData();
                        if (uri != null) {
                            session.addImage(uri);

                            session.showImages(this);
                        } else {
                            showToast(R.string.error_message);
                        }
                    } catch (Exception e) {
                        Log.e("ActivityFExpenseBase", "Error picking image from gallery", e);
                        showToast(R.string.error_message);
                    }
                    break;

                case 103:

                    // A null result intent leaves the current category unchanged.
                    if (data == null) return;
                    CategoryItem item = (CategoryItem) data.getSerializableExtra("selected_category");

                    if (item != null) {
                        // Storing the item lets saveExpense use its id and name instead of
                        // resolving the label text.
                        selectedCategory = item;
                        TextView categoryView = (TextView) findViewById(R.id.category_spinner);
                        categoryView.setText(item.getN());
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the cached picker, so the request it started can
        // continue.
        getPhotoPicker().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // endregion

    // ========================================================================
    // region === UI helpers ===
    // ========================================================================

    /** Updates the notification-badge count on the attachment button. */
    public void updateAttachmentBadge(int count) {
        TextView badge = (TextView) findViewById(R.id.attachmentCountBadge);
        // Returns quietly when the layout has no badge view; a count of 0 or less hides the badge.
        if (badge == null) return;
        if (count > 0) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Pending session images take precedence, so two picked images show 2. Otherwise, stored names
     * such as "a.jpg,b.jpg,c.jpg" with no unsaved images show 3. Otherwise the badge is hidden and
     * the plain camera icon is used.
     */
    protected void refreshAttachmentBadge(BaseExpenses expenses) {
        ImageView categoryLogo = (ImageView) findViewById(R.id.panelIcon);
        List<ReceiptImage> unsavedUris = session.getUnsavedImages();
        List<ReceiptImage> uris = session.getImages();
        if (!uris.isEmpty()) {
            updateAttachmentBadge(uris.size());
            categoryLogo.setImageResource(R.drawable.camera_filled);
        } else if (expenses != null && !StringUtils.isEmpty(expenses.images)
                && unsavedUris.isEmpty()) {
            int imageCount = expenses.images.split(",").length;
            updateAttachmentBadge(imageCount);
            categoryLogo.setImageResource(R.drawable.camera_filled);
        } else {
            updateAttachmentBadge(0);
            categoryLogo.setImageResource(R.drawable.camera);
        }
    }

    // endregion

    protected void navigateToAccount(Account account) {
        // The account goes into the shared holder and into the intent extra, and this form
        // finishes so back does not return to it.
        dataSource.setAccount(account);

        Intent intent = new Intent(this, ActivityNav.class);
        intent.putExtra("key_account", account);
        startActivity(intent);
        finish();
    }

    // ========================================================================
    // region === Save result ===
    // ========================================================================

    /** Receives server response events and navigates/refreshes accordingly. */
    @Subscribe
    public void receivedServerResponse(ServerResponseEvent event) {
        // Every response dismisses the progress dialog shown by startNetworkTask. Types 1, 3 and 6
        // show an error toast and type 5 an upload-success toast; type 0 also pushes the local
        // Firebase version for the account's url.
        dismissProgressDialog();
        switch (event.type) {
            case 1:
            case 3:
            case 6:
                showToast(R.string.error_message);
                break;
            case 5:
                showToast(R.string.network_upload_success);
                break;
        }


        if (event.type == 0) {
            // Push the local Firebase version for this account
            FirebaseDBManager instance = FirebaseDBManager.getInstance(this);
            long localFireBaseVersion = instance.getLocalFireBaseVersion(account.url);
            instance.updateVersionInFirebase(instance.getAppNamePathWrite(account.url), account.url, localFireBaseVersion);
        }

        // Whatever the type, pending images are cleared and the screen closes, going to the
        // account screen when it was opened from a shortcut.
        session.clearImages();
        if (fromShortcut && account!= null) {
            navigateToAccount(account);
        } else {
            finish();
        }

    }


    /** Inserts a new expense into the local DB; saveExpense then syncs it and leaves the screen. */
    protected void saveNewExpense(FamilyExpenses item) {
        // If no row is inserted, a toast tells so.
        long insertedRowCount = dbManager.insertFamilyExpenseIntoDB(item);
        // Only a positive count from the insert counts as success; zero or less shows the
        // insert-failed toast.
        if (insertedRowCount > 0) {
            Log.v("ActivityFExpenseBase", "Insert successful");
        } else {
            Toast.makeText(this, R.string.insert_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Hands the expense to the AccountValidator if it accepts the account. */
    protected void syncToCloud(FamilyExpenses item) {
        AccountValidator accountValidator = AccountValidator.INSTANCE;
        // Submission happens only for accounts the validator accepts; otherwise nothing is sent.
        if (accountValidator.isValid(account.account_id))
            accountValidator.submit(item);
    }

    /** Starts the async network job for upload/download. */
    protected void startNetworkTask(int taskType, int uploadType) {
        Log.v("ActivityFExpenseBase", "doNetworkTask");
        // The progress dialog is shown only while the activity is not finishing;
        // receivedServerResponse dismisses it when the job reports back.
        boolean isActivityRunning = !isFinishing();
        if (isActivityRunning) {
            showProgressDialog();
        }

        // The job gets the task, the upload type, the account url and the account itself; enqueue
        // hands it to NetworkJobService for background work.
        Intent serverSyncIntent = new Intent(this, NetworkJobService.class);
        serverSyncIntent.putExtra("task", taskType);
        serverSyncIntent.putExtra("task_type", uploadType);
        serverSyncIntent.putExtra("unique_url", account.url);
        serverSyncIntent.putExtra("key_account", account);
        NetworkJobService.enqueue(this, serverSyncIntent);

    }

    /** Returns false if the expense has no actual changes (used to skip unnecessary saves). */
    protected boolean isDataChanged(FamilyExpenses item) {
        // This base version reports every save as a change; a subclass can override it to compare
        // against the stored expense.
        return true;
    }

    /**
     * Core save routine shared by adding and editing.
     *
     * <p>Validates title and amount, fills the expense from the UI fields, resolves the
     * category, updates the image list, queues image removal and upload, and hands the
     * expense to {@link #afterSave(FamilyExpenses)}.</p>
     */
    protected void saveExpense() {
        // The expense from getExpenses is changed in place. Checks run in order: empty title, a
        // comma in the amount, an unparsable amount, then a zero amount; each shows a toast and
        // returns before anything is stored.
        FamilyExpenses item = getExpenses();
        item.account_id = account.account_id;
        String title = titleView.getText().toString();
        item.what = title;
        if (title == null || title.length() == 0) {
            Toast.makeText(this, R.string.please_enter_name, Toast.LENGTH_SHORT).show();
            return;
        }
        String money = amountView.getText().toString();

        // A comma is rejected before parsing, so "1,50" stops with the comma_found toast instead
        // of reaching parseAmount.
        if(money.contains(",")){
            showToast(R.string.comma_found);
            return;
        }

        if (!StringUtils.isEmpty(money))
            try {
                item.amount = ExpenseSyncUtils.parseAmount(money);
            } catch (Exception e) {
                Toast.makeText(this, R.string.invalid_amount, Toast.LENGTH_SHORT).show();
                return;
            }

        // An empty amount skips parsing and leaves item.amount as it was, so an amount still at 0
        // is stopped here.
        if (item.amount == 0) {
            Toast.makeText(this, R.string.please_enter_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        String category = (String) categoryView.getText();
        item.category = category;

        // A picked category wins. Otherwise the label is looked up with the expense's current
        // record_type, and a match supplies the id and name. With neither, category keeps the raw
        // label and category_id is left unchanged.
        if (selectedCategory != null) {
            item.category_id = selectedCategory.getId();
            item.category = selectedCategory.getN();
        } else {
            CategoryItem categoryItem = categoryManager.getCategoryItem(category, item.record_type);
            if (categoryItem != null) {
                item.category_id = categoryItem.getId();
                item.category = categoryItem.getN();
            }
        }

        // The id is generated after title, amount and category are filled, and the record type is
        // set after it.
        item.family_expense_id = generateExpenseId(item);
        item.record_type = getRecordType();

        // changed_by takes the current profile's id, or null when no profile is set.
        if(profileHandler.getCurrentProfile() != null) {
            item.changed_by = profileHandler.getCurrentProfile().getProfile_id();
        }else{
            item.changed_by = null;
        }

        List<ReceiptImage> localImages = session.getRemovedImages();
        if (localImages!= null && !localImages.isEmpty()) {// Drop images marked for removal from the image list
            // Each removed image is filtered out of the comma list: "a.jpg,b.jpg,c.jpg" with b.jpg
            // removed becomes "a.jpg,c.jpg"; a name not in the list leaves it unchanged.
            for (ReceiptImage image : localImages) {
                if (!StringUtils.isEmpty(item.images)) {
                    String[] imageNames = item.images.split(",");
                    List<String> imageList = new ArrayList<>();
                    for (String imageName : imageNames) {
                        if (!imageName.equals(image.getImageName())) {
                            imageList.add(imageName);
                        }
                    }
                    item.images = String.join(",", imageList);
                }
            }
        }

        // Added images are appended with commas and never a leading one: "a.jpg" plus d.jpg and
        // e.jpg gives "a.jpg,d.jpg,e.jpg", while an empty list gives "d.jpg,e.jpg".
        List<ReceiptImage> unsavedImages = session.getAddedImages(0);
        if (unsavedImages!= null && !unsavedImages.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(item.images)) {
                sb.append(item.images);
            }

            for (ReceiptImage receipt : unsavedImages) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(receipt.getImageName());
            }

            item.images = sb.toString();
        }

        //Save into sharedPreference
        String categoryOpen = "last_family_item_category"
                + item.record_type; // recently used category per record type
        // The key carries the record type, e.g. "last_family_item_category2" for type 2, so each
        // type remembers its own last category.
        PrefsUtils.putString(this, categoryOpen,
                item.category);

        // Both dates are set before isDataChanged, so an override compares against the final
        // values.
        item.expense_date = ExpenseSyncUtils.getDateString(this, fromDateView);
        item.update_date = "" + DateUtils.getCurrentTimestamp();
        boolean isDataChanged = isDataChanged(item); // check After setting all the attribute
        if (!isDataChanged) {
            Log.v("ActivityFExpenseBase", "No data has changed");
            finish();
            return;
        }
        // The account's group-expense cache is cleared and RESULT_OK set before any delete, upload
        // or sync starts.
        GroupExpenseUtils.clearCache(this, account.url);
        setResult(RESULT_OK);

        // Removals and uploads are queued through the session with the expense id and tracked in
        // disposables.
        if (!localImages.isEmpty()){
            session.deleteImages(account, receiptDao, localImages, item.family_expense_id, disposables);
        }

        if (!unsavedImages.isEmpty()) {
            session.uploadImages(account, receiptDao, unsavedImages, item.family_expense_id, disposables);
        }


        // afterSave receives the expense with every field and the image list already updated.
        afterSave(item);

        AccountValidator accountValidator = AccountValidator.INSTANCE;
        // An account accepted by the validator gets the expense submitted and the screen closes.
        // Otherwise, when images were added or removed and the account has a url, an upload job
        // starts and the method returns early; receivedServerResponse then clears the images and
        // closes the screen.
        if (accountValidator.isValid(item.account_id)) {
            accountValidator.submit(item);
        } else {
            if ((!unsavedImages.isEmpty() || !localImages.isEmpty()) && !StringUtils.isEmpty(account.url))
            {
                startNetworkTask(NetworkJobService.TASK_UPLOAD, 3);
                return;
            }
        }


        if (fromShortcut && account != null) {
            navigateToAccount(account);
        } else {
            finish();
        }


    }

    /** Updates the expense in the local DB; saveExpense then syncs it and closes the screen. */
    protected void updateExpense(FamilyExpenses item) {
        // If no row is updated, a toast tells so.
        long updatedRowCount = dbManager.updateFamilyExpenses(item);
        // Only a positive updated-row count counts as success; otherwise the update-failed toast
        // is shown.
        if (updatedRowCount > 0) {
            Log.v("ActivityFExpenseBase", "Edit successful");
        } else {
            Toast.makeText(this, R.string.update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // endregion


}
