/*
 * Drives the account tab of an account's screen through its sub-screens. After each click the test
 * starts the activity the screen asked for, fills it in and hands its result code back with
 * receiveResult, as the framework would on return. The tests check that edits reach the database,
 * the account tab, the screen title and the home list, and that the demo account answers sharing
 * and change attempts with toasts.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.zenvaro.AppTest;
import com.zenvaro.R;
import com.zenvaro.activity.ActivityFamilyIncomeAdd;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.activity.ActivityMealCostRatioEdit;
import com.zenvaro.activity.PermissionActivity;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.activity.ActivityTitleDetailsEdit;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountConfigTest extends AppTest {

    @Test
    public void titleAndCategoriesAreEditedFromTheAccountTab() throws Exception {
        // Home is started before the account is added, as the other tests do before relying on the
        // demo account. The demo stays at row 0, so the new account opens at row 1.
        start(ActivityHome.class, new Intent());
        Account family = addAccount("FAM1", "Home", "EUR", 3);
        family.description = "Our house";
        new DBManager(app).updateAccount(family);
        // Tab 3 is the account tab, which shows title, currency and description one per line.
        ActivityNav nav = openAccount(1, 3);
        assertTrue(text(nav), text(nav).contains("Home\nEUR\nOur house"));

        nav.findViewById(R.id.title_details).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(nav).getNextStartedActivityForResult();
        ActivityTitleDetailsEdit editor = start(ActivityTitleDetailsEdit.class, edit.intent);
        ((EditText) editor.findViewById(R.id.title_edit)).setText("Home sweet home");
        ((EditText) editor.findViewById(R.id.description_edit)).setText("Rent and bills");
        editor.findViewById(R.id.btnSave).performClick();
        // The editor's result code is delivered to the account screen by hand. reopen then runs
        // the restart and resume that a real return would.
        shadowOf(nav).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
        reopen(nav);
        assertTrue(text(nav), text(nav).contains("Home sweet home\nEUR\nRent and bills"));
        assertEquals("Home sweet home", nav.getTitle().toString());
        // A fresh home screen shows the new title and description, so the change reached the
        // stored account.
        assertTrue(text(start(ActivityHome.class, new Intent())).contains("Home sweet home\nRent and bills"));

        nav.findViewById(R.id.type_details).performClick();
        // This list dialog is the androidx AlertDialog, while the naming dialog below is the
        // platform one; casting either to the other type throws ClassCastException.
        androidx.appcompat.app.AlertDialog types = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(types.getListView()).performItemClick(0);
        ActivityCategory config = start(ActivityCategory.class, shadowOf(nav).getNextStartedActivityForResult().intent);
        // The category list has no id, so it is reached as the first child of the content frame.
        ListView rows = (ListView) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0);
        // Row 0 is the "Add category" row, so clicking it opens the naming dialog rather than
        // picking Salary.
        assertTrue(text(rows), text(rows).startsWith("+\nAdd category\nSalary\n"));
        shadowOf(rows).performItemClick(0);
        // The dialog's custom view holds the name field as its first child.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) name.findViewById(android.R.id.custom)).getChildAt(0)).setText("Bonus");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        // Started without extras, the income add screen's category picker lists the category added
        // above first.
        ActivityFamilyIncomeAdd add = start(ActivityFamilyIncomeAdd.class, new Intent());
        add.findViewById(R.id.categoryContainer).performClick();
        ActivityCategory picker = start(ActivityCategory.class, shadowOf(add).getNextStartedActivityForResult().intent);
        assertTrue(text(picker), text(picker).startsWith("Bonus\n"));
    }

    @Test
    public void theDemoAccountRefusesSharing() throws Exception {
        ActivityNav nav = openAccount(0, 3);
        assertTrue(((ViewGroup) nav.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        nav.findViewById(R.id.share).performClick();
        assertEquals("This is not available for the demo account.", ShadowToast.getTextOfLatestToast());
        // Selecting android.R.id.home through the options panel stands for a press on the
        // toolbar's home button.
        nav.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertEquals("The demo account cannot be changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMealAccountEditsItsMealCostAndItsPermissionsOpen() throws Exception {
        start(ActivityHome.class, new Intent());
        Account meals = addAccount("MEAL1", "Canteen", "EUR", 2);
        DBManager db = new DBManager(app);
        ActivityNav nav = openAccount(1, 3);
        nav.findViewById(R.id.meal_cost_ratio).performClick();
        ActivityMealCostRatioEdit edit = start(ActivityMealCostRatioEdit.class, shadowOf(nav).getNextStartedActivityForResult().intent);
        ((EditText) edit.findViewById(R.id.title_edit)).setText("6.5");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The ratio is stored as the text that was entered, "6.5".
        assertEquals("6.5", db.getAccountWithId("MEAL1").default_meal);
        // The account travels as the key_account extra, and the screen takes its title from it.
        PermissionActivity permissions = start(PermissionActivity.class, new Intent().putExtra("key_account", meals));
        assertTrue(text(permissions), text(permissions).contains("Nobody is signed in"));
        assertEquals("Canteen", permissions.getTitle().toString());
    }
}
