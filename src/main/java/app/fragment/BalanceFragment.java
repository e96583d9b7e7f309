/*
 * Shows an account's income, expense and balance totals, with a pie chart and a top-three category
 * list for each side. loadBalance asks the BalanceCalculator singleton to compute the account,
 * then fills in the texts, pies and chart heights. It runs from onCreateView and again through
 * reloadData on any BalanceChangedEvent, DataChangedEvent or ExpenseChangedEvent. Tapping a chart
 * opens the category chart screen; a RESULT_OK from it sets needsReload, so onResume posts an
 * ExpenseChangedEvent that reloads this and the other listening fragments.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.category.ActivityChartCategories;
import com.zenvaro.category.CategoryChartItem;
import com.zenvaro.chart.Pacpie;
import com.zenvaro.model.Account;

import org.greenrobot.eventbus.Subscribe;
import event.BalanceChangedEvent;
import event.DataChangedEvent;
import event.ExpenseChangedEvent;

import balance.BalanceCalculator;

import java.util.List;
import java.util.Locale;

public class BalanceFragment extends TabFragment implements View.OnClickListener {
    private View rootView;
    private View incomeChartView;
    private View expenseChartView;
    private View expenseChartContainer;
    private View incomeChartContainer;
    private TextView incomeTotalView;
    private TextView expenseTotalView;

    /**
     * Base height for both charts. onCreateView replaces it with the expense chart's layout
     * height, and adjustChartHeights scales from it.
     */
    private int chartHeight = 262;

    private Pacpie incomePie;
    private Pacpie expensePie;

    /**
     * The smaller side is shrunk and the larger one reset to chartHeight, so a reload after the
     * larger side changed leaves no stale height. Equal totals, including both zero, reset both
     * charts to chartHeight.
     */
    private void adjustChartHeights(double income, double expense) {
        // Example with chartHeight 262, income 200 and expense 50: incomeChartView becomes 65 (262
        // * 50 / 200 = 65.5, truncated) and expenseChartView 262. The larger value is the divisor,
        // so no zero division happens here.
        if (income > expense) {
            incomeChartView.getLayoutParams().height = (int) (chartHeight * expense / income);
            expenseChartView.getLayoutParams().height = chartHeight;
        } else if (expense > income) { // expense > income
            expenseChartView.getLayoutParams().height = (int) (chartHeight * income / expense);
            incomeChartView.getLayoutParams().height = chartHeight;
        } else {
            incomeChartView.getLayoutParams().height = chartHeight;
            expenseChartView.getLayoutParams().height = chartHeight;
        }
    }

    private void loadBalance() {
        Log.v("FragmentBalance", "FragmentBalance > initData");
        BalanceCalculator balance = BalanceCalculator.getInstance();
        // calculate must run first, because the totals and category lists read below are fields of
        // this shared instance.
        balance.calculate(getActivity(), dbManager, account, categoryManager);

        ((TextView) rootView.findViewById(R.id.incomeView))
                .setText(String.format(Locale.US, "%.2f", balance.totalIncome) + " " + account.currency);
        ((TextView) rootView.findViewById(R.id.expenseView))
                .setText(String.format(Locale.US, "%.2f", balance.totalExpense) + " " + account.currency);
        // The balance is income minus expense only when either side has categories, otherwise
        // 0.00. For income 300 and expense 120 in EUR it reads "180.00 EUR".
        String balanceString = String.format(Locale.US, "%.2f",
                (balance.getExpenseCategories().size() > 0 || balance.getIncomeCategories().size() > 0)
                        ? balance.totalIncome - balance.totalExpense : 0) + " " + account.currency;
        ((TextView) rootView.findViewById(R.id.balanceView)).setText(balanceString);

        List<CategoryChartItem> expensesCategories = balance.getExpenseCategories();
        List<CategoryChartItem> incomeCategories = balance.getIncomeCategories();

        showTopCategories(incomeCategories, balance.totalIncome, incomeTotalView);
        showTopCategories(expensesCategories, balance.totalExpense, expenseTotalView);

        // Income categories toggle expenseChartContainer and expense categories toggle
        // incomeChartContainer. Each pie gets values only when its list is non-empty.
        if (incomeCategories.size() > 0) {
            expenseChartContainer.setVisibility(View.VISIBLE);
            incomePie.setValues(balance.getIncomeValues());
        } else {
            expenseChartContainer.setVisibility(View.GONE);
        }

        if (expensesCategories.size() > 0) {
            incomeChartContainer.setVisibility(View.VISIBLE);
            expensePie.setValues(balance.getExpenseValues());
        } else {
            incomeChartContainer.setVisibility(View.GONE);
        }

        // Heights are recomputed on every load from the fixed chartHeight, so earlier shrinking
        // does not compound.
        adjustChartHeights(balance.totalIncome, balance.totalExpense);
    }

    public BalanceFragment() {
        super();
    }

    public static TabFragment newInstance() {
        return new BalanceFragment();
    }

    /**
     * Lists at most three categories, each with its share of the total, and "More ..." when there
     * are others. For example, 50 of 200 prints "50.00 (25.00%)".
     */
    private void showTopCategories(List<CategoryChartItem> list, double total, TextView categoryTotalView) {
        StringBuilder builder = new StringBuilder();
        // With four or more items the loop stops after the third and appends "More ..."; with
        // exactly three, all three print with no suffix.
        for(int i = 0; i < list.size(); i++) {
            CategoryChartItem item = list.get(i);
            builder.append(item.getCategoryName()
                    + " " + String.format(Locale.US, "%.2f", item.getAmount())
                    + " (" + String.format(Locale.US, "%.2f", (item.getAmount() * 100.0) / total) + "%)\n");

            if (i == 2 && list.size() > 3) {
                builder.append("More ...");
                break;
            }
        }

        categoryTotalView.setText(builder.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, whatever the request code, schedules a reload for onResume.
        if (resultCode == Activity.RESULT_OK) {
            needsReload = true;
            if (data != null) {
                // account may have been updated
                Account acc = (Account) data.getSerializableExtra("key_account");
                if (acc != null) {
                    // Reloads by id from the database rather than using the returned object, and
                    // also updates the intent and holder.
                    setAccountById(acc.account_id);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), ActivityChartCategories.class);
        intent.putExtra("key_account", account);
        // The expense container passes key_item 2 and the income container 1; any other view sends
        // no key_item.
        if (view.getId() == R.id.expense_chart_container) {
            intent.putExtra("key_item", 2);
        } else if (view.getId() == R.id.income_chart_container) {
            intent.putExtra("key_item", 1);
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_balance, container, false);

        expenseChartView = rootView.findViewById(R.id.expenseChart);
        incomeChartView = rootView.findViewById(R.id.incomeChart);

        incomeTotalView = (TextView) rootView.findViewById(R.id.incomeTotal);
        expenseTotalView = (TextView) rootView.findViewById(R.id.expenseTotal);

        // The designed height is read once, so both charts scale from the same base on every
        // reload.
        chartHeight = expenseChartView.getLayoutParams().height;

        expenseChartContainer = rootView.findViewById(R.id.expense_chart_container);
        expenseChartContainer.setOnClickListener(this);

        incomeChartContainer = rootView.findViewById(R.id.income_chart_container);
        incomeChartContainer.setOnClickListener(this);

        incomePie = (Pacpie) rootView.findViewById(R.id.incomePie);
        expensePie = (Pacpie) rootView.findViewById(R.id.expensePie);

        // The balance is computed before the adapter is attached and the bottom bar is shown.
        loadBalance();
        listAdapter.attach(rootView);
        showBottomBar();
        // The pies are assigned by now, so the overridden hint animates them on first creation.
        setUserVisibleHint(true);
        return rootView;
    }

    @Subscribe
    public void onRefresh(BalanceChangedEvent event) {
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            // Posting the event reloads this fragment, which is registered since onStart, and
            // every other subscriber, instead of reloading only here.
            eventBus.post(new ExpenseChangedEvent());
        }
        expensePie.animateChart();
        incomePie.animateChart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before onCreateView has assigned the pies.
        if (isVisibleToUser && expensePie != null) {
            expensePie.animateChart();
            incomePie.animateChart();
        }
    }

    public void reloadData() {
        // Re-reads the account first, so the totals and currency come from the latest record.
        loadAccountFromIntent();
        loadBalance();
    }

    @Subscribe
    public void onRefresh(DataChangedEvent event) {
        reloadData();
    }

    @Subscribe
    public void onRefresh(ExpenseChangedEvent event) {
        reloadData();
    }
}
