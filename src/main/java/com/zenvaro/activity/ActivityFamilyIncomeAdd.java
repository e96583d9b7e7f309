/*
 * Adds a new family income record (record type 2). The shared form starts with a remembered or
 * default category, getExpenses builds a fresh FamilyExpenses stamped with the current date-time,
 * ExpenseIdGenerator supplies a new id, and the saved item goes to saveNewExpense.
 */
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

public class ActivityFamilyIncomeAdd extends FamilyExpenseBaseActivity {

    @Override
    protected int getRecordType() {
        return 2;
    }

    @Override
    protected void bindLayout() {
        setTitle(R.string.add_fm_income);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDatePicker() {
        super.initDatePicker();
        titleView.setHint(R.string.hint_fm_income);
        // The fallback, the name of category 1 of type 2 defaulting to the first default income
        // name, is evaluated even when the preference is set, so getDefaultIncomeList() must not
        // be empty.
        String category = PrefsUtils.getString(this, "last_family_item_category2", categoryManager.getCategoryName(1, 2, categoryManager.getDefaultIncomeList().get(0).getN()));
        categoryView.setText(category);
        selectedCategory = categoryManager.getCategoryItem(category, 2);
    }

    @Override
    protected void reloadData() {
        // null because no stored record exists yet for this income.
        refreshAttachmentBadge(null);
    }

    @Override
    @Subscribe
    public void receivedServerResponse(ServerResponseEvent event) {
        Log.v("ActivityFamilyIncomeAdd","ActivityFamilyIncomeAdd>receivedServerResponse");
        // Only responses of type 2 for this screen's own account restore the account; all others
        // are ignored.
        if(event.responseType == 2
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
        return  expense;
    }

    @Override
    protected String generateExpenseId(FamilyExpenses expense) {
        // Id generation is asked for type 2, matching getRecordType.
        String newId = ExpenseIdGenerator.generate(this, 2, expense, dbManager, account);
        Log.v("ActivityFamilyIncomeAdd","Generated Id: " + newId);
        return newId;
    }

}
