/*
 * Lists an account's active family expenses inside the shared ExpenseListFragment, which gets the
 * add and edit activities and the database query from the three overrides. It shows the bottom bar
 * while the list scrolls up and hides it while scrolling down, only while this tab is visible. It
 * refreshes the list on any balance, data or expense change event.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;

import com.zenvaro.activity.ActivityFamilyExpenseAdd;
import com.zenvaro.activity.ActivityFamilyExpenseEdit;

import common.ExpenseListFragment;
import org.greenrobot.eventbus.Subscribe;
import event.BalanceChangedEvent;
import event.DataChangedEvent;
import event.ExpenseChangedEvent;
import adapter.ExpenseListAdapter.ListScrollEvent;

import java.util.List;

public class FamilyExpensesFragment extends ExpenseListFragment {

    private String logTag = "FragmentExpensesFamily";

    public static TabFragment newInstance() {
        return new FamilyExpensesFragment();
    }

    @Override
    protected Intent createAddIntent(Context context) {
        return new Intent(context, ActivityFamilyExpenseAdd.class);
    }

    @Override
    protected List loadExpenses() {
        // Only active expenses of the current account are listed, so account must already be set
        // by TabFragment.onCreate.
        return dbManager.getAllActiveFamilyExpenses(account.account_id);
    }

    @Override
    protected Intent createEditIntent(Context context) {
        return new Intent(context, ActivityFamilyExpenseEdit.class);
    }

    @Subscribe
    public void onListViewScrolled(ListScrollEvent event) {
        // Scroll events reach every registered subscriber, so a tab that isn't visible ignores
        // them and leaves the shared bottom bar alone.
        if (!isVisible()) {
            return;
        }
        if (event.scrollingUp) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    @Subscribe
    public void onRefresh(BalanceChangedEvent event) {
        refreshList();
    }

    @Subscribe
    public void onRefresh(DataChangedEvent event) {
        refreshList();
    }

    @Subscribe
    public void onRefresh(ExpenseChangedEvent event) {
        refreshList();
    }
}
