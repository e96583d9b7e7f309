/*
 * Edits one existing income record passed as the "key_item" extra, in the same way as the expense
 * editor but titled for income. initDatePicker reads the record and fills title, amount, date and
 * category. The hooks then reuse its id, its stored date and updateExpense, so saving changes this
 * record instead of adding one.
 */
package com.zenvaro.activity;

import utils.DateUtils;
import utils.ExpenseSyncUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvaro.R;
import com.zenvaro.model.FamilyExpenses;

import java.util.Calendar;
import java.util.Locale;

public class ActivityFamilyIncomeEdit extends FamilyExpenseBaseActivity {
    protected FamilyExpenses income;

    @Override
    protected int getRecordType() {
        return 2;
    }

    @Override
    protected void bindLayout() {
        setTitle(R.string.edit_income);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDatePicker() {
        // Read before super.initDatePicker() since getCurrentCalendar and the other hooks
        // dereference income; a missing extra leaves it null.
        income = (FamilyExpenses) getIntent().getSerializableExtra("key_item");
        super.initDatePicker();
        ((Button) findViewById(R.id.btnDelete)).setText(R.string.lbl_edit);
        titleView.setText(income.what);
        amountView.setText(String.format(Locale.US, "%.02f", income.amount));
        String displayDate = DateUtils.formatDate(income.expense_date, DateUtils.DATE_FORMAT,
                DateUtils.DATE_FORMAT, getString(R.string.date_format));
        // One record has a single date, so both range fields show the same text.
        fromDateView.setText(displayDate);
        toDateView.setText(displayDate);

        if(income.status == 4) {
            findViewById(R.id.rejected_layout).setVisibility(View.VISIBLE);
        }
        // A positive category_id is looked up by id and record_type, falling back to the
        // un_categorized label; otherwise the stored category text is used.
        if (income.category_id > 0) {
            String categoryName = categoryManager.getCategoryName(income.category_id, income.record_type, getString(R.string.un_categorized));
            categoryView.setText(categoryName);
        } else {
            categoryView.setText(income.category);
        }
    }

    @Override
    protected void reloadData() {
        refreshAttachmentBadge(income);
    }

    @Override
    protected Calendar getCurrentCalendar() {
        return DateUtils.toCalendar(income.expense_date, DateUtils.DATE_FORMAT);
    }

    @Override
    protected void afterSave(FamilyExpenses item) {
        updateExpense(item);
    }

    @Override
    protected boolean isDataChanged(FamilyExpenses change) {
        return ExpenseSyncUtils.hasUnsyncedChanges(dbManager,account.url, income);
    }

    @Override
    protected String generateExpenseId(FamilyExpenses item) {
        return income.family_expense_id;
    }

    @Override
    protected FamilyExpenses getExpenses() {
        // With a non-empty account url, a non-zero status is reset to 1 before saving, e.g. 4
        // becomes 1; status 0 stays, and nothing changes without a url.
        if (account.url != null && account.url.length() > 0) {
            if (income.status != 0) {
                income.status = 1;
            }
        }
        return income;
    }
}
