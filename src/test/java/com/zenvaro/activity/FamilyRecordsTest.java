/*
 * Covers adding and editing incomes and expenses on the demo account, the add screen's refused
 * inputs, an edit that changes nothing, and the expense adapter's category order. enter() does the
 * round trip a user makes: it opens the add or edit screen from a tab, optionally picks a category
 * and a date, saves, and hands the result back to the account screen.
 */
package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvaro.AppTest;
import com.zenvaro.R;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.FamilyExpenses;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.adapter.FamilyExpenseAdapter;

public class FamilyRecordsTest extends AppTest {
    private ActivityNav nav;
    /**
     * The superclass's field initializers run first, so app is already set when this DBManager is
     * built.
     */
    private final DBManager db = new DBManager(app);

    @Before
    public void openDemoAccount() throws Exception {
        // Every test starts on tab 0 of the demo account, which is row 0 of the home list.
        nav = openAccount(0, 0);
    }

    /** Opens the tab's add screen or, for a row, its edit screen; fills it, saves, and returns to the tab. */
    private void enter(int tab, int row, String name, String amount, int categoryRow, int day) throws Exception {
        // A negative row uses the floating add button. A negative categoryRow keeps the current
        // category, and a day of 0 or less keeps the current date.
        showTab(nav, tab);
        if (row < 0) {
            nav.findViewById(R.id.fab).performClick();
        } else {
            shadowOf((ListView) nav.findViewById(R.id.listview)).performItemClick(row);
        }
        ShadowActivity.IntentForResult opened = shadowOf(nav).getNextStartedActivityForResult();
        // Both the add and the edit screens are cast to FamilyExpenseBaseActivity, so either must
        // extend it.
        FamilyExpenseBaseActivity screen = (FamilyExpenseBaseActivity) start(
                Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class), opened.intent);
        ((EditText) screen.findViewById(R.id.edittext_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edittext_amount)).setText(amount);
        if (categoryRow >= 0) {
            screen.findViewById(R.id.categoryContainer).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            ActivityCategory picker = start(ActivityCategory.class, pick.intent);
            ListView categories = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf(categories).performItemClick(categoryRow);
            // The picker's result is delivered by hand, because no real return happens in the
            // test.
            shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        if (day > 0) {
            screen.findViewById(R.id.fromDate).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months are zero-based, so 0 is January: day 16 shows as "16 Jan 2030".
            dialog.updateDate(2030, 0, day);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        // The account screen receives the editor's result code, then the looper runs so the tab
        // shows the saved record.
        shadowOf(nav).receiveResult(opened.intent, shadowOf(screen).getResultCode(), null);
        idle();
    }

    @Test
    public void anIncomeAndAnExpenseAreAddedEditedAndListed() throws Exception {
        // Per the assertions, category row 2 is Gift on the income tab and Transport on the
        // expense tab.
        enter(0, -1, "Lottery", "40", 2, 16);
        assertTrue(text(nav), text(nav).contains("Lottery\nGift\n16 Jan 2030\n\n40.00"));
        enter(1, -1, "Taxi", "12.5", 2, 17);
        assertTrue(text(nav), text(nav).contains("Taxi\nTransport\n17 Jan 2030\n\n12.50"));
        // The newest record sits at row 0, so this edits Taxi. No category or date is picked, so
        // both stay as they were.
        enter(1, 0, "Taxi home", "13", -1, -1);
        assertTrue(text(nav), text(nav).contains("Taxi home\nTransport\n17 Jan 2030\n\n13.00"));
        enter(0, 0, "Lottery win", "45", 0, 18);
        assertTrue(text(nav), text(nav).contains("Lottery win\nSalary\n18 Jan 2030\n\n45.00"));
        assertEquals(4, db.getAllActiveFamilyIncomes("MOBDemo1").size());
    }

    @Test
    public void refusedInputShowsItsMessageAndSavesNothing() {
        Intent intent = new Intent().putExtra("key_account", db.getAccountWithId("MOBDemo1"));
        ActivityFamilyExpenseAdd add = start(ActivityFamilyExpenseAdd.class, intent);
        // Each row holds a name, an amount and the expected toast. A comma decimal gets its own
        // message, and zero counts as no amount.
        String[][] inputs = {{"", "5", "Please enter a name."}, {"Tea", "1,5", "Please use a dot, not a comma, for decimals."},
                {"Tea", "abc", "Please enter a valid amount."}, {"Tea", "0", "Please enter an amount."}};
        for (String[] input : inputs) {
            ((EditText) add.findViewById(R.id.edittext_name)).setText(input[0]);
            ((EditText) add.findViewById(R.id.edittext_amount)).setText(input[1]);
            add.findViewById(R.id.btnSave).performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(add.isFinishing());
        // The demo account's five expenses are unchanged, so no refused input was stored.
        assertEquals(5, db.getAllActiveFamilyExpenses("MOBDemo1").size());
    }

    @Test
    public void anEditThatChangesNothingIsNotSaved() {
        FamilyExpenses rent = db.getAllActiveFamilyExpenses("MOBDemo1").get(0);
        ActivityFamilyExpenseEdit edit = start(ActivityFamilyExpenseEdit.class, new Intent().putExtra("key_item", rent));
        assertEquals("1200.00", ((EditText) edit.findViewById(R.id.edittext_amount)).getText().toString());
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.isFinishing());
        // Saving without changes closes the screen with RESULT_CANCELED, and update_date stays
        // null, so nothing was written.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertEquals(null, db.getFamilyExpense(rent.family_expense_id).update_date);
    }

    @Test
    public void categoryOrderGroupsByCategoryNewestFirst() {
        FamilyExpenseAdapter adapter = new FamilyExpenseAdapter(app);
        adapter.setItems(db.getAllActiveFamilyExpenses("MOBDemo1"));
        // Sort order 12 is expected to give this category grouping, with section headers.
        adapter.setSortOrder(12);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            order.append(((FamilyExpenses) adapter.getItem(i)).what).append(',');
        }
        assertEquals("Electricity,Dinner out,Groceries,Rent,Bus passes,", order.toString());
        assertTrue(adapter.showsHeaders());
    }
}
