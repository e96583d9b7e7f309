/*
 * The launch intent supplies the account and, under key_item, whether income or expenses are
 * listed; rows and totals come from the BalanceCalculator singleton's last calculation. A tap
 * opens the filter screen for that category through AppUtils, and a returned OK makes this screen
 * recalculate and redraw its rows.
 */
package com.zenvaro.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.CategoryChartAdapter;

import com.zenvaro.R;
import com.zenvaro.activity.AppUtils;
import com.zenvaro.activity.CommonBaseActivity;
import com.zenvaro.model.Account;

import balance.BalanceCalculator;

import java.util.List;

/**
 * Lists the income or expense totals per category.
 */
public class ActivityChartCategories extends CommonBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "ActivityChartCategories";

    private CategoryChartAdapter mAdapter;
    private Account account;
    // 2 shows income, anything else expenses
    private int type = 1;
    protected boolean shouldNetworkRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        // key_account must hold an Account; without one, account is null and reading its currency
        // on the next line throws.
        account = (Account) getIntent().getSerializableExtra("key_account");
        // A missing key_item keeps the default 1, which lists expenses.
        type = getIntent().getIntExtra("key_item", type);
        mAdapter = new CategoryChartAdapter(this, account.currency);
        ListView listView = (ListView) findViewById(R.id.dashboard_category_list);
        listView.setOnItemClickListener(this);
        // The footer is passed as non-selectable, so tapping it does not reach onItemClick.
        listView.addFooterView(getLayoutInflater().inflate(2131492983, null), null, false);
        listView.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        List<CategoryChartItem> mList;
        List summaryList;
        BalanceCalculator balance = BalanceCalculator.getInstance();

        // mList, summaryList and the total all come from the same branch, so the adapter always
        // receives rows and totals of one kind.
        if (type == 2) {
            mList = balance.getIncomeList();
            summaryList = balance.getIncomeTotals();
            mAdapter.total = balance.incomeSummary;
            setTitle(2131951699);
        } else {
            mList = balance.getExpenseList();
            summaryList = balance.getExpenseTotals();
            mAdapter.total = balance.expenseSummary;
            setTitle(2131951698);
        }

        // Emptiness is judged by the totals list, not the rows; the adapter still gets both lists
        // either way.
        if (summaryList.isEmpty()) {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
            findViewById(R.id.dashboard_category_list).setVisibility(View.GONE);
        }
        mAdapter.setData(mList, summaryList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Passes OK on to this screen's caller, takes a returned account if one was sent, then
        // reloads the way the Balance tab does.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            shouldNetworkRequest = true;
            if (data != null) {
                Account a = (Account) data.getSerializableExtra("key_account");
                if (a != null) {
                    account = a;
                }
            }
            // calculate runs before initData so the lists read there reflect the possibly replaced
            // account.
            BalanceCalculator.getInstance().calculate(this, dbManager, account, categoryManager);
            initData();
        }
    }

    private void showFilterActivity(CategoryChartItem item, int transType) {
        if (item != null) {
            AppUtils.openFilterActivity(this, account, item, transType);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            return;
        }
        // Positions are shifted down by one before reading the adapter, so position 1 reads item 0
        // and position 0 opens nothing.
        CategoryChartItem item = (CategoryChartItem) mAdapter.getItem(position - 1);
        showFilterActivity(item, type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }
}
