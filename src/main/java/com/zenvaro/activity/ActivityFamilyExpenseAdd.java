/*
 * Changes ActivityFamilyIncomeAdd's hooks for expenses: record type 1, its own title, hint and
 * default category, and expense ids generated with type 1.
 */
package com.zenvaro.activity;

import utils.ExpenseIdGenerator;
import utils.PrefsUtils;

import com.zenvaro.R;
import com.zenvaro.model.FamilyExpenses;

/**
 * The add screen of ActivityFamilyIncomeAdd for expenses (record type 1).
 */
public class ActivityFamilyExpenseAdd extends ActivityFamilyIncomeAdd {

    @Override
    protected int getRecordType() {
        return 1;
    }

    @Override
    protected void bindLayout() {
        setTitle(R.string.add_fm_expense);
    }

    @Override
    protected void initDatePicker() {
        // The parent's setup runs first, and then the hint and category it set are replaced with
        // the expense ones.
        super.initDatePicker();
        titleView.setHint(R.string.hint_fm_expense);
        // Uses the last remembered category, else the name of expense category 1.
        String category = PrefsUtils.getString(this, "last_family_item_category1",
                categoryManager.getCategoryName(1, 1, getString(R.string.un_categorized)));
        categoryView.setText(category);
        // The category object is looked up by the displayed name among type 1 categories, so it
        // matches the text shown.
        selectedCategory = categoryManager.getCategoryItem(category, 1);
    }

    @Override
    protected String generateExpenseId(FamilyExpenses expense) {
        // Passes type 1, the same value getRecordType returns.
        return ExpenseIdGenerator.generate(this, 1, expense, dbManager, account);
    }
}
