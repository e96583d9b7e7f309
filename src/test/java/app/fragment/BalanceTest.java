/*
 * Checks the demo account's balance tab against its seeded figures. It then follows a chart click
 * into the category chart and the filtered record list, deletes a record there, and checks that
 * the new totals flow back through each screen's result. Finally it inserts a record directly and
 * posts the change event to check that the bar heights follow.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.zenvaro.AppTest;
import com.zenvaro.R;
import com.zenvaro.Shot;
import com.zenvaro.activity.ActivityFilterFamily;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.category.ActivityChartCategories;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.FamilyExpenses;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import event.ExpenseChangedEvent;

/**
 * Native graphics lets Shot.save draw real pixels into its PNG files.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BalanceTest extends AppTest {

    @Test
    public void balanceShowsTotalsAndACategoryDeleteFollowsThrough() throws Exception {
        ActivityNav nav = openAccount(0, 2);
        Shot.save(nav, "balance");
        String balance = text(nav);
        // Income is 3200 + 150 + 100 = 3450, and the balance is 3450 − 1680 = 1770.
        assertTrue(balance, balance.contains("3450.00 USD\nExpenses\n1680.00 USD\nBalance\n1770.00 USD"));
        // Each share is taken of its own side's total: 3200 / 3450 = 92.75% and 150 / 3450 =
        // 4.35%.
        assertTrue(balance, balance.contains("Salary 3200.00 (92.75%)\nBusiness 150.00 (4.35%)\nGift 100.00 (2.90%)\n\nExpenses by category"));
        // 1200 / 1680 = 71.43%; the three categories listed sum to 1600 of the 1680 total.
        assertTrue(balance, balance.contains("Housing 1200.00 (71.43%)\nFood 310.00 (18.45%)\nTransport 90.00 (5.36%)\nMore ..."));

        nav.findViewById(R.id.income_chart_container).performClick();
        ShadowActivity.IntentForResult chartIntent = shadowOf(nav).getNextStartedActivityForResult();
        ActivityChartCategories chart = start(ActivityChartCategories.class, chartIntent.intent);
        Shot.save(chart, "chart");
        assertTrue(text(chart), text(chart).contains("Food\n310.00 USD (18.45%)"));
        // Row 2 is Food, as the filter screen's title confirms.
        shadowOf((ListView) chart.findViewById(R.id.dashboard_category_list)).performItemClick(2);
        ShadowActivity.IntentForResult filterIntent = shadowOf(chart).getNextStartedActivityForResult();
        ActivityFilterFamily filter = start(ActivityFilterFamily.class, filterIntent.intent);
        assertEquals("Food", filter.getTitle().toString());
        ListView records = filter.findViewById(R.id.listview);
        assertEquals(2, records.getAdapter().getCount());
        records.getOnItemLongClickListener().onItemLongClick(records, null, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, records.getAdapter().getCount());
        assertTrue(text(filter), text(filter).contains("Dinner out"));

        shadowOf(chart).receiveResult(filterIntent.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
        // Food drops from 310.00 to 64.50, so the deleted record was 245.50.
        assertTrue(text(chart), text(chart).contains("Food\n64.50 USD"));
        shadowOf(nav).receiveResult(chartIntent.intent, shadowOf(chart).getResultCode(), null);
        reopen(nav);
        // Expenses are now 1680 − 245.50 = 1434.50, and the balance is 3450 − 1434.50 = 2015.50.
        assertTrue(text(nav), text(nav).contains("3450.00 USD\nExpenses\n1434.50 USD\nBalance\n2015.50 USD"));

        // expenseChart is the income bar and incomeChart the expense bar; the larger one is full
        int full = nav.findViewById(R.id.expenseChart).getLayoutParams().height;
        // The assertions expect this 5000 record to raise expenses above the 3450 income, so the
        // expense bar takes the full height.
        FamilyExpenses car = new FamilyExpenses();
        car.account_id = "MOBDemo1";
        car.family_expense_id = "1-00099-MOBDemo1";
        car.category = "Transport";
        car.amount = 5000;
        car.record_type = 1;
        new DBManager(app).insertFamilyExpenseIntoDB(car);
        // The assertions right after the post expect the bars to be redrawn, with no idle or
        // reopen in between.
        nav.eventBus.post(new ExpenseChangedEvent());
        assertEquals(full, nav.findViewById(R.id.incomeChart).getLayoutParams().height);
        assertTrue(nav.findViewById(R.id.expenseChart).getLayoutParams().height < full);
        // A fragment that was never attached must accept the visibility hint without throwing.
        new BalanceFragment().setUserVisibleHint(true);
    }
}
