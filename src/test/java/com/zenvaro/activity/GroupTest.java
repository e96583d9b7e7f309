package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zenvaro.AppTest;
import com.zenvaro.R;
import com.zenvaro.category.ActivityFilterChartGroup;
import com.zenvaro.database.DBManager;
import com.zenvaro.database.DemoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import app.adapter.GroupExpenseAdapter;
import app.adapter.GroupExpenseListAdapter;

@Config(qualifiers = "w480dp-h1200dp")
public class GroupTest extends AppTest {
    private final DBManager db = new DBManager(app);

    @Before
    public void importGroupAccount() {
        start(ActivityHome.class, new Intent());
        InputStream data = getClass().getResourceAsStream("/group.json");
        DemoManager.initDummyData(db, "GRP1", new Scanner(data, "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void aParticipantsExpensesInBothModesWithTotalsTapAndDelete() throws Exception {
        ActivityNav nav = openAccount(1, 3);
        nav.findViewById(R.id.participants).performClick();
        ActivityParticipantsShow participants = next(nav);
        ListView people = (ListView) ((ViewGroup) participants.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(people).performItemClick(0);
        ActivityFilterGroup ann = next(participants);
        waitFor(() -> text(ann).contains("Total: 65.00 EUR"));
        String all = text(ann);
        assertTrue(all, all.contains("Others: advance for rent\nLoan from Ann\n05 Dec 2026\n50.00\nEUR"));
        assertTrue(all, all.contains("Owes: back for groceries\nCat paid back Ann\n04 Dec 2026\n30.00\nEUR"));
        assertTrue(all, all.contains("Taxi\nPaid by Ben\n"));

        ann.onOptionsItemSelected(new RoboMenuItem(R.id.menu_up));
        waitFor(() -> text(ann).contains("Total for this filter: 140.00 EUR"));
        assertTrue(!text(ann).contains("Taxi"));

        ListView rows = ann.findViewById(R.id.listview);
        shadowOf(rows).performItemClick(0);
        assertEquals(null, shadowOf(ann).getNextStartedActivity());
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(ann).contains("Total for this filter: 90.00 EUR"));
        assertEquals(3, db.getAllActiveExpenses("GRP1").size());
    }

    @Test
    public void aRepaymentCannotBeOpened() {
        Intent intent = new Intent().putExtra("key_account", db.getAccountWithId("GRP1")).putExtra("participant_id", "1_3");
        ActivityFilterGroup cat = start(ActivityFilterGroup.class, intent);
        waitFor(() -> text(cat).contains("Total: 30.00 EUR"));
        ListView rows = cat.findViewById(R.id.listview);
        shadowOf(rows).performItemClick(1);
        assertEquals("This entry cannot be opened.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategorysExpenses() {
        Intent intent = new Intent().putExtra("key_account", db.getAccountWithId("GRP1")).putExtra("category_id", 1);
        ActivityFilterChartGroup food = start(ActivityFilterChartGroup.class, intent);
        waitFor(() -> text(food).contains("Groceries"));
        assertEquals("Food", food.getTitle().toString());
        assertEquals(1, ((ListView) food.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void adaptersSortGroupAndBindRows() {
        GroupExpenseAdapter adapter = new GroupExpenseAdapter(app, "EUR", null);
        adapter.setItems(db.getAllActiveExpenses("GRP1"));
        adapter.setSortOrder(2);
        assertEquals(11, adapter.getHeaderId(0));
        adapter.setSortOrder(3);
        assertEquals("Owes: back for groceries", ((com.zenvaro.model.GroupExpenses) adapter.getItem(0)).what);

        GroupExpenseListAdapter list = new GroupExpenseListAdapter(app);
        list.setItems(db.getAllActiveExpenses("GRP1"));
        String row = text(list.getView(0, null, new FrameLayout(app)));
        assertTrue(row, row.startsWith("Groceries\nPaid by General\n01 Dec 2026\n"));
        assertTrue(row, row.contains("90.00\n"));
    }
}
