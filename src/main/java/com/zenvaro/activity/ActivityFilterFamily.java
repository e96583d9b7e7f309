/*
 * Lists active family records for one category name and transaction type taken from the intent.
 * Tapping a row opens the income or expense editor according to its record_type, unless the
 * account's validation is pending and the row has status 0. A long press opens a confirm dialog
 * built once and reused. Yes either deletes the row or sets its status to 3 and updates it, then
 * syncs and reloads.
 */
package com.zenvaro.activity;

import utils.AppLog;
import utils.StringUtils;
import utils.GroupExpenseUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.FamilyExpenseAdapter;

import com.zenvaro.R;
import com.zenvaro.model.FamilyExpenses;

import org.greenrobot.eventbus.Subscribe;
import sync.AccountValidator;
import event.ServerResponseEvent;

import java.util.List;

public class ActivityFilterFamily extends FilterBaseActivity {
    private String categoryName;
    private int transactionType;
    /**
     * Holds the long-pressed row because the reused dialog's Yes handler reads this field when
     * clicked, not a position captured when the dialog was built.
     */
    private int selectedPosition = -1;

    @Override
    protected void initUI() {
        mAdapter = new FamilyExpenseAdapter(this);
        // filterItems reads these two values; a missing type extra gives 0.
        categoryName = getIntent().getStringExtra("category_name");
        transactionType = getIntent().getIntExtra("type_transaction", 0);
        ((TextView) findViewById(R.id.empty_message)).setText(R.string.list_empty_message);
        setTitle(categoryName);
        super.initUI();
    }

    @Override
    protected List filterItems() {
        // Queries the database on each call, scoped to the account, the category name and the
        // transaction type.
        return this.dbManager.getAllActiveFamilyExpenses(this.account.account_id, categoryName, transactionType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void receivedServerResponse(ServerResponseEvent event) {
        Log.v("ActivityExpenseF","ActivityFilterFamily>receivedServerResponse");
        // Only type 0 events for the current account replace the account.
        if(event.type == 0
                && this.account.account_id.equals(event.accountId)) {
            setAccount(event.account);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.v("ActivityExpenseF","" + position);
        // A tap that arrives while the delete dialog is open is dropped, so one gesture cannot
        // both bring up the dialog and open an editor.
        if(deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }

        FamilyExpenses expense = (FamilyExpenses) mAdapter.getItem(position);
        Intent intent;
        // While validation is pending, rows with status 0 cannot be opened; rows with other
        // statuses still can.
        if(AccountValidator.INSTANCE.isPending(this.account.account_id) && expense.status == 0) {
            Toast.makeText(this, getString(R.string.wait_message), Toast.LENGTH_SHORT).show();
            return;
        }
        // record_type 2 opens the income editor; any other value, including 1, opens the expense
        // editor.
        if(expense.record_type == 2) {
            intent = new Intent(this, ActivityFamilyIncomeEdit.class);
        } else  {
            intent = new Intent(this, ActivityFamilyExpenseEdit.class);
        }
        intent.putExtra("key_item", expense);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        if(deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    FamilyExpenses expense = (FamilyExpenses) mAdapter.getItem(selectedPosition);
                    // Without an account url, or for a status-0 row, the row is deleted outright,
                    // unless validation is pending: then a toast is shown and nothing is removed.
                    // Otherwise the row is kept with status 3, updated, and queued with
                    // AccountValidator while validation is pending.
                    if(StringUtils.isEmpty(account.url) || expense.status == 0) {
                        if(AccountValidator.INSTANCE.isPending(account.account_id)) {
                            Toast.makeText(ActivityFilterFamily.this, getString(R.string.wait_message), Toast.LENGTH_SHORT).show();
                            AppLog.log("FilterFamily > onItemLongClick wait: Operation pending Started time: "+(System.currentTimeMillis() - AccountValidator.INSTANCE.getStartTime()));
                            return;
                        }
                        dbManager.deleteFamilyExpense(expense);
                    } else {
                        expense.status = 3;
                        dbManager.updateFamilyExpenses(expense);
                        if(AccountValidator.INSTANCE.isPending(account.account_id)) {
                            AccountValidator.INSTANCE.enqueue(expense);
                        }
                    }
                    // After either path the row leaves the adapter, a sync runs for the account
                    // url, the list reloads, and RESULT_OK tells the caller the data changed.
                    mAdapter.removeItem(selectedPosition);
                    GroupExpenseUtils.sync(ActivityFilterFamily.this, account.url);
                    loadData();
                    setResult(RESULT_OK);
                }
            });
            builder.setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            deleteDialog = builder.create();
        }
        deleteDialog.show();
        // false leaves the long press unconsumed.
        return false;
    }
}
