/*
 * Tests that family-account records reach a local ExpenseWebService, which setup starts and stores
 * as the service_url preference before ActivityHome opens. Setup also adds account FAM1 with one
 * Rent record and opens its navigation screen; most tests share the account first, which gives it
 * the url under which the service and the Firebase ver node keep its data. responses counts
 * ServerResponseEvents while the test is registered on EventBus, and stopService undoes the
 * registration, the service and the purchase flag after each test.
 */
package com.zenvaro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaro.AppTest;
import com.zenvaro.R;
import com.zenvaro.activity.ActivityFamilyExpenseAdd;
import com.zenvaro.activity.ActivityFamilyExpenseEdit;
import com.zenvaro.activity.ActivityFilterFamily;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.premium.ActivityPremium;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import billing.BillingClient;
import event.ServerResponseEvent;
import utils.PrefsUtils;
import webservice.ExpenseWebService;

public class SyncTest extends AppTest {
    private final ExpenseWebService service = new ExpenseWebService();
    private final DBManager db = new DBManager(app);
    private ActivityNav nav;
    private int responses;

    @Before
    public void openFamilyAccount() throws Exception {
        // The preference is set before any screen starts, so the app's requests go to the local
        // service.
        PrefsUtils.putString(app, "service_url", service.start().url());
        start(ActivityHome.class, new Intent());
        addAccount("FAM1", "Home", "EUR", 3);
        FamilyExpenses rent = new FamilyExpenses();
        rent.account_id = "FAM1";
        // The id is set by hand in the form the generator uses, so the edit test can load the
        // record by it.
        rent.family_expense_id = "1-00000-FAM1";
        rent.what = "Rent";
        rent.category = "Housing";
        rent.amount = 900;
        rent.expense_date = "2026-12-01";
        rent.record_type = 1;
        db.insertFamilyExpenseIntoDB(rent);
        nav = openAccount(1, 3);
    }

    @After
    public void stopService() {
        EventBus.getDefault().unregister(this);
        service.stop();
        BillingClient.setPurchasedForTest(false);
    }

    /**
     * Read again on each call, because the url is set on the account only once it has been shared.
     */
    private String url() {
        return db.getAccountWithId("FAM1").url;
    }

    private JSONArray records() {
        // optJSONArray gives null when the service holds no FamilyExpense array for the account.
        return service.account(url()).optJSONArray("FamilyExpense");
    }

    private void share() {
        nav.findViewById(R.id.share).performClick();
        // peekNextStartedActivity leaves the started intent queued, so a test can still take it
        // with getNextStartedActivity.
        waitFor(() -> shadowOf(nav).peekNextStartedActivity() != null);
    }

    @Test
    public void sharingCreatesTheLinkAndOpenLinkViewsIt() throws Exception {
        share();
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text ends with the public link built from the
        // account url.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("https://tally.example/" + url()));
        assertEquals("Rent", records().getJSONObject(0).getString("what"));
        nav.findViewById(R.id.open_link).performClick();
        assertEquals(Uri.parse("https://tally.example/" + url()), shadowOf(nav).getNextStartedActivity().getData());
        String url = url();
        // The synced timestamp is reset to 0 so the wait below ends only once disabling has run a
        // sync; the url and the local Rent record survive it.
        PrefsUtils.putLong(app, url + "_synced", 0);
        nav.findViewById(R.id.disable).performClick();
        waitFor(() -> PrefsUtils.getLong(app, url + "_synced", 0) != 0);
        assertEquals(url, url());
        assertEquals("Rent", db.getAllActiveFamilyExpenses("FAM1").get(0).what);
    }

    @Subscribe
    public void onServerResponse(ServerResponseEvent event) {
        responses++;
    }

    @Test
    public void recordsAddedEditedAndDeletedReachTheServiceOnceEach() throws Exception {
        share();
        // Registering only after sharing keeps the share's own responses out of the count.
        EventBus.getDefault().register(this);
        ActivityFamilyExpenseAdd add = start(ActivityFamilyExpenseAdd.class, new Intent());
        ((EditText) add.findViewById(R.id.edittext_name)).setText("Water");
        ((EditText) add.findViewById(R.id.edittext_amount)).setText("30");
        add.findViewById(R.id.btnSave).performClick();
        waitFor(() -> records().length() == 2);
        idle();
        assertEquals(1, responses);

        FamilyExpenses rent = db.getFamilyExpense("1-00000-FAM1");
        ActivityFamilyExpenseEdit edit = start(ActivityFamilyExpenseEdit.class, new Intent().putExtra("key_item", rent));
        ((EditText) edit.findViewById(R.id.edittext_amount)).setText("950");
        edit.findViewById(R.id.btnSave).performClick();
        // A one-element array lets the listener hand its value out; the wait needs both 950.00 on
        // the service and a Long in the ver node, which reads 1 after this first edit.
        Object[] version = new Object[1];
        FirebaseDatabase.getInstance().getReference().child("root/prod/FamilyExpense/" + url() + "/ver")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        version[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        waitFor(() -> records().toString().contains("950.00") && version[0] instanceof Long);
        idle();
        assertEquals(2, responses);
        assertEquals(1L, version[0]);

        ActivityFilterFamily list = start(ActivityFilterFamily.class, new Intent().putExtra("key_account", db.getAccountWithId("FAM1"))
                .putExtra("category_name", "Housing").putExtra("type_transaction", 1));
        ListView rows = list.findViewById(R.id.listview);
        // Long-clicking the Rent row and confirming deletes it, leaving Water as the only record
        // on the service.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> records().length() == 1);
        assertEquals("Water", records().getJSONObject(0).getString("what"));
    }

    @Test
    public void receiptsNeedPremiumAndAreUploadedAndListedAgain() throws Exception {
        share();
        ActivityFamilyExpenseAdd add = start(ActivityFamilyExpenseAdd.class, new Intent());
        add.findViewById(R.id.attach_button).performClick();
        AlertDialog premium = (AlertDialog) ShadowDialog.getLatestDialog();
        premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Without a purchase, the attach button shows a dialog whose positive button opens
        // ActivityPremium.
        assertEquals(ActivityPremium.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // The purchase flag is static, so stopService sets it back to false for the next test.
        BillingClient.setPurchasedForTest(true);
        add.findViewById(R.id.attach_button).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        File photo = File.createTempFile("receipt", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // -1 is Activity.RESULT_OK; the result carries the file URI of a three-byte temporary file
        // as the picked receipt, and the badge then counts one attachment.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, -1,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals("1", ((TextView) add.findViewById(R.id.attachmentCountBadge)).getText().toString());
        ((EditText) add.findViewById(R.id.edittext_name)).setText("Shoes");
        ((EditText) add.findViewById(R.id.edittext_amount)).setText("60");
        add.findViewById(R.id.btnSave).performClick();
        // No category was set, yet Shoes is the first Food expense of type 1, so Food is where the
        // add screen saved it.
        FamilyExpenses shoes = db.getAllActiveFamilyExpenses("FAM1", "Food", 1).get(0);
        waitFor(() -> service.image(url(), shoes.images) != null);

        ActivityFamilyExpenseEdit edit = start(ActivityFamilyExpenseEdit.class, new Intent().putExtra("key_item", shoes));
        assertEquals("1", ((TextView) edit.findViewById(R.id.attachmentCountBadge)).getText().toString());
        edit.findViewById(R.id.attach_button).performClick();
        // Reopening the record shows its attachment again: badge 1, and the attach dialog lists
        // the stored image name.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(shoes.images));
    }
}
