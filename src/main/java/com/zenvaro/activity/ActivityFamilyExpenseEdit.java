/*
 * Edits one existing FamilyExpenses record received as the "key_item" intent extra. initDatePicker
 * loads it and fills the shared form, and the other overrides answer the base activity's hooks
 * from that same object. It keeps the record's own family_expense_id, reports the record's stored
 * date as the current calendar, and hands the saved item to updateExpense instead of creating a
 * new record.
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

public class ActivityFamilyExpenseEdit extends FamilyExpenseBaseActivity {
    protected FamilyExpenses expense;


    @Override
    protected int getRecordType() {
        return 1;
    }

    @Override
    protected void bindLayout() {
        setTitle(R.string.edit_expense);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDatePicker() {
        // Assigned before super.initDatePicker() because getCurrentCalendar, reloadData and the
        // other hooks dereference expense; an intent without "key_item" leaves it null.
        expense = (FamilyExpenses) getIntent().getSerializableExtra("key_item");
        super.initDatePicker();
        ((Button) findViewById(R.id.btnDelete)).setText(R.string.lbl_edit);
        titleView.setText(expense.what);
        // Locale.US keeps a dot as the decimal separator whatever the device locale, with two
        // places, so 12.5 becomes "12.50".
        amountView.setText(String.format(Locale.US, "%.02f", expense.amount));

        String displayDate = DateUtils.formatDate(expense.expense_date, DateUtils.DATE_FORMAT,
                DateUtils.DATE_FORMAT, getString(R.string.date_format));

        fromDateView.setText(displayDate);
        toDateView.setText(displayDate);

        if(expense.status == 4) {
            findViewById(R.id.rejected_layout).setVisibility(View.VISIBLE);
        }
        // A positive category_id is resolved to its name, with the un_categorized label as
        // fallback; otherwise the stored free-text category is shown.
        if (expense.category_id > 0) {
            String categoryName = categoryManager.getCategoryName(expense.category_id, expense.record_type, getString(R.string.un_categorized));
            categoryView.setText(categoryName);
        } else {
            categoryView.setText(expense.category);
        }
    }

    @Override
    protected Calendar getCurrentCalendar() {
        return DateUtils.toCalendar(expense.expense_date, DateUtils.DATE_FORMAT);
    }

    @Override
    protected void afterSave(FamilyExpenses item) {
        updateExpense(item);
    }

    @Override
    protected void reloadData() {
        refreshAttachmentBadge(expense);
    }

    @Override
    protected boolean isDataChanged(FamilyExpenses change) {
        return ExpenseSyncUtils.hasUnsyncedChanges(dbManager,account.url, expense);
    }

    @Override
    protected String generateExpenseId(FamilyExpenses item) {
        return expense.family_expense_id;
    }

    @Override
    protected FamilyExpenses getExpenses() {
        // With a non-empty account url, any status other than 0 becomes 1, so a record at status 4
        // returns as 1; status 0, and any status on an account without url, is kept.
        if (account.url != null && account.url.length() > 0) {
            if (expense.status != 0) {
                expense.status = 1;
            }
        }
        return expense;
    }

}
