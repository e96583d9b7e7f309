package com.zenvaro.activity;

import utils.DateUtils;
import utils.ExpenseIdGenerator;
import utils.PrefsUtils;

import android.os.Bundle;
import android.util.Log;

import com.zenvaro.R;
import com.zenvaro.model.FamilyExpenses;

import org.greenrobot.eventbus.Subscribe;
import event.ServerResponseEvent;

public class ActivityFamilyExpenseAdd extends FamilyExpenseBaseActivity {

    @Override
    protected int getRecordType() {
        return 1;
    }

    @Override
    protected void bindLayout() {
        setTitle(R.string.add_fm_expense);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDatePicker() {
        super.initDatePicker();
        titleView.setHint(R.string.hint_fm_expense);
        // Uses the last remembered category, else the name of expense category 1.
        String category = PrefsUtils.getString(this, "last_family_item_category1",
                categoryManager.getCategoryName(1, 1, getString(R.string.un_categorized)));
        categoryView.setText(category);
        selectedCategory = categoryManager.getCategoryItem(category, 1);
    }

    @Override
    protected void reloadData() {
        refreshAttachmentBadge(null);
    }

    @Override
    @Subscribe
    public void receivedServerResponse(ServerResponseEvent event) {
        Log.v("ActivityFamilyExpenseAdd", "ActivityFamilyExpenseAdd>receivedServerResponse");
        if (event.responseType == 2
                && this.account.account_id.equals(event.accountId)) {
            restoreAccount(event.account);
        }
    }

    @Override
    protected void afterSave(FamilyExpenses item) {
        saveNewExpense(item);
    }

    @Override
    protected FamilyExpenses getExpenses() {
        FamilyExpenses expense = new FamilyExpenses();
        expense.create_date = DateUtils.currentDateTime(DateUtils.DATE_TIME_FORMAT);
        return expense;
    }

    @Override
    protected String generateExpenseId(FamilyExpenses expense) {
        return ExpenseIdGenerator.generate(this, 1, expense, dbManager, account);
    }
}
