/*
 * Lists an account's active family incomes inside the shared ExpenseListFragment, giving it the
 * income add and edit activities, the income query and an income-specific empty message. It shows
 * the bottom bar while the list scrolls up and hides it while scrolling down, only while this tab
 * is visible. It refreshes the list on any balance, data or expense change event.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityFamilyIncomeAdd;
import com.zenvaro.activity.ActivityFamilyIncomeEdit;

import common.ExpenseListFragment;
import org.greenrobot.eventbus.Subscribe;
import event.BalanceChangedEvent;
import event.DataChangedEvent;
import event.ExpenseChangedEvent;
import adapter.ExpenseListAdapter.ListScrollEvent;

import java.util.List;

public class IncomeFragment extends ExpenseListFragment {

    private String logTag = "FragmentIncome";

    public static TabFragment newInstance() {
        return new IncomeFragment();
    }

    @Override
    protected Intent createAddIntent(Context context) {
        return new Intent(context, ActivityFamilyIncomeAdd.class);
    }

    @Override
    protected List loadExpenses() {
        // Only active incomes of the current account are listed, so account must already be set by
        // TabFragment.onCreate.
        return dbManager.getAllActiveFamilyIncomes(account.account_id);
    }

    @Override
    protected Intent createEditIntent(Context context) {
       return new Intent(context, ActivityFamilyIncomeEdit.class);
    }

    @Override
    protected void setEmptyMessage(TextView emptyView) {
        // Replaces the base class's empty text with the income-specific wording.
        emptyView.setText(R.string.incomes_empty_text);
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
