/*
 * Robolectric tests for the group-account screens and adapters, each run on GRP1 data that
 * importGroupAccount loads from the group.json resource after starting ActivityHome. Every test
 * reads and changes that data through the db field, so the expected totals such as 65.00, 140.00
 * and 130.00 EUR follow from the resource.
 */
package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zenvaro.AppTest;
import com.zenvaro.R;
import com.zenvaro.category.ActivityChartCategories;
import com.zenvaro.category.ActivityFilterChartGroup;
import com.zenvaro.database.DBManager;
import com.zenvaro.database.DemoManager;
import com.zenvaro.model.GroupExpenses;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import app.adapter.GroupExpenseAdapter;
import app.adapter.GroupExpenseListAdapter;

/**
 * Robolectric lays out every test here on a 480dp by 1200dp screen, so the screen text read below
 * is that of this size.
 */
@Config(qualifiers = "w480dp-h1200dp")
public class GroupTest extends AppTest {
    private final DBManager db = new DBManager(app);

    @Before
    public void importGroupAccount() {
        start(ActivityHome.class, new Intent());
        // The resource is read from the root of the test classpath, and the \A delimiter makes
        // Scanner return the whole stream as one token, which is imported as the JSON of GRP1.
        InputStream data = getClass().getResourceAsStream("/group.json");
        DemoManager.initDummyData(db, "GRP1", new Scanner(data, "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void aParticipantsExpensesInBothModesWithTotalsTapAndDelete() throws Exception {
        ActivityNav nav = openAccount(1, 3);
        nav.findViewById(R.id.participants).performClick();
        ActivityParticipantsShow participants = next(nav);
        // The participant list is taken as the first child of the content root rather than by id,
        // so a change to that screen's layout breaks this cast.
        ListView people = (ListView) ((ViewGroup) participants.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(people).performItemClick(0);
        ActivityFilterGroup ann = next(participants);
        waitFor(() -> text(ann).contains("Total: 65.00 EUR"));
        String all = text(ann);
        assertTrue(all, all.contains("Others: advance for rent\nLoan from Ann\n05 Dec 2026\n50.00\nEUR"));
        assertTrue(all, all.contains("Owes: back for groceries\nCat paid back Ann\n04 Dec 2026\n30.00\nEUR"));
        assertTrue(all, all.contains("Taxi\nPaid by Ben\n"));

        // After menu_up the footer reads Total for this filter and the taxi row paid by Ben is
        // gone, so the screen shows another set of rows with its own total.
        ann.onOptionsItemSelected(new RoboMenuItem(R.id.menu_up));
        waitFor(() -> text(ann).contains("Total for this filter: 140.00 EUR"));
        assertTrue(!text(ann).contains("Taxi"));

        ListView rows = ann.findViewById(R.id.listview);
        shadowOf(rows).performItemClick(0);
        assertEquals(null, shadowOf(ann).getNextStartedActivity());
        // Long-clicking row 0 and confirming deletes it: the total drops from 140.00 to 90.00, so
        // the deleted row was worth 50.00, and GRP1 then has 3 active expenses.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(ann).contains("Total for this filter: 90.00 EUR"));
        assertEquals(3, db.getAllActiveExpenses("GRP1").size());
    }

    @Test
    public void aRepaymentCannotBeOpened() {
        // The filter screen starts straight from the account and a participant_id of 1_3, without
        // the navigation path; its total is 30.00 EUR and tapping position 1 only shows a toast.
        Intent intent = new Intent().putExtra("key_account", db.getAccountWithId("GRP1")).putExtra("participant_id", "1_3");
        ActivityFilterGroup cat = start(ActivityFilterGroup.class, intent);
        waitFor(() -> text(cat).contains("Total: 30.00 EUR"));
        ListView rows = cat.findViewById(R.id.listview);
        shadowOf(rows).performItemClick(1);
        assertEquals("This entry cannot be opened.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBalanceTabCountsGroupExpensesAndOpensACategorysOwn() throws Exception {
        ActivityNav nav = openAccount(1, 2);
        String balance = text(nav);
        // Expenses of 130.00 EUR with no income give a balance of 0.00 - 130.00 = -130.00, and the
        // shares are 90/130 = 69.23% for Food and 40/130 = 30.77% for Transport.
        assertTrue(balance, balance.contains("0.00 EUR\nExpenses\n130.00 EUR\nBalance\n-130.00 EUR"));
        assertTrue(balance, balance.contains("Food 90.00 (69.23%)\nTransport 40.00 (30.77%)"));
        nav.findViewById(R.id.income_chart_container).performClick();
        ActivityChartCategories chart = next(nav);
        assertTrue(text(chart), text(chart).contains("Food\n90.00 EUR (69.23%)"));
        shadowOf((ListView) chart.findViewById(R.id.dashboard_category_list)).performItemClick(2);
        ActivityFilterChartGroup transport = next(chart);
        waitFor(() -> text(transport).contains("Taxi"));
        assertEquals("Transport", transport.getTitle().toString());
        assertEquals(1, ((ListView) transport.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void adaptersSortGroupAndBindRows() {
        // The expense at index 1 gets an image name in memory only; the loop compares by identity,
        // so it needs getItem to return the objects passed to setItems, and only that row may show
        // expense_has_image.
        GroupExpenseAdapter adapter = new GroupExpenseAdapter(app, "EUR", null);
        List<GroupExpenses> expenses = db.getAllActiveExpenses("GRP1");
        GroupExpenses receipt = expenses.get(1);
        receipt.images = "r1.jpg";
        adapter.setItems(expenses);
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(adapter.getItem(i) == receipt ? View.VISIBLE : View.GONE,
                    adapter.getView(i, null, new FrameLayout(app)).findViewById(R.id.expense_has_image).getVisibility());
        }
        adapter.setSortOrder(2);
        // With sort order 2 the first header id is (1L << 32) + 1, that is 4294967297.
        assertEquals((1L << 32) + 1, adapter.getHeaderId(0));
        adapter.setSortOrder(3);
        assertEquals("Owes: back for groceries", ((GroupExpenses) adapter.getItem(0)).what);

        GroupExpenseListAdapter list = new GroupExpenseListAdapter(app);
        // A fresh list is read from the database, so the image name set on receipt above is not in
        // it and the first row, Groceries for 90.00, shows no image mark.
        list.setItems(db.getAllActiveExpenses("GRP1"));
        View view = list.getView(0, null, new FrameLayout(app));
        assertEquals(View.GONE, view.findViewById(R.id.expense_has_image).getVisibility());
        String row = text(view);
        assertTrue(row, row.startsWith("Groceries\nPaid by General\n01 Dec 2026\n"));
        assertTrue(row, row.contains("90.00\n"));
    }
}
