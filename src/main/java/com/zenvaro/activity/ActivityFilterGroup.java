/*
 * Lists group expenses for the participant named by the "participant_id" extra, in one of two
 * modes switched from the menu. One mode shows what that participant paid. The other shows every
 * expense they share in or paid, plus all expenses of type 2. Both loaders read all active
 * expenses again, tag each with its extras index and names, and recompute totalAmount; initUI adds
 * a footer whose total_amount view becomes textViewTotal. Tapping a shareable row opens the share
 * screen. A long press offers delete, or status 3 for synced rows.
 */
package com.zenvaro.activity;

import utils.AppLog;
import utils.DateUtils;
import utils.GroupExpenseUtils;
import utils.PrefsUtils;
import utils.StringUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.GroupExpenseAdapter;

import com.zenvaro.R;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;

import org.greenrobot.eventbus.Subscribe;
import sync.AccountValidator;
import event.ServerResponseEvent;

import java.util.ArrayList;
import java.util.List;

public class ActivityFilterGroup extends FilterBaseActivity {
    private String participantId;
    private String participantName;
    /**
     * Active participants of the account, loaded once in initUI and used for payer and payee names
     * in both loaders.
     */
    private List participants = new ArrayList();
    /**
     * Replaced by a fresh database read on every load.
     */
    private List expenses = new ArrayList();
    private String otherLabel;
    private String participantLabel;
    /**
     * Kept for the reused delete dialog, whose Yes handler reads it at click time.
     */
    private int selectedPosition = -1;
    /**
     * Both come from the intent; in the all-expenses mode their product is added to the total when
     * totalMeals is positive.
     */
    private double totalMeals = 0;
    private double mealCost = 0;

    @Override
    protected void initUI() {
        mAdapter = new GroupExpenseAdapter(this, account.currency, categoryManager);
        // The sort order is stored per account in preferences.
        mAdapter.setSortOrder(PrefsUtils.getSortOrder(this, account.account_id));
        participantId = getIntent().getStringExtra("participant_id");
        totalMeals = getIntent().getDoubleExtra("total_meals", 0);
        mealCost = getIntent().getDoubleExtra("meal_cost", 0.0);
        participants = dbManager.getAllActiveParticipants(account.account_id);
        participantName = GroupExpenseUtils.getParticipantName(participants, participantId);
        setTitle(participantName);
        super.initUI();
        addTotalFooter();
    }

    protected void addTotalFooter() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.total_layout, null, false);
        textViewTotal = (TextView) view.findViewById(R.id.total_amount);
        // The footer is added with isSelectable false, so list clicks cannot land on it.
        listView.addFooterView(view, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both labels are passed to getExtrasIndex in each loader.
        participantLabel = getString(R.string.lbl_owes);
        otherLabel = getString(R.string.lbl_others);
    }

    @Override
    protected List filterItems() {
        // menu_down sets isAllExpense to true and menu_up sets it to false, each followed by a
        // reload.
        if (isAllExpense) {
            return loadAllExpenses(participantId);
        }
        return loadParticipantExpenses(participantId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_up:
                isAllExpense = false;
                loadData();
                return true;
            case R.id.menu_down:
                isAllExpense = true;
                loadData();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private List loadParticipantExpenses(String participantId) {
        // Reset on each load so that switching modes or reloading does not add to an old total.
        totalAmount = 0;
        List selectedExpenses = new ArrayList();
        expenses = dbManager.getAllActiveExpenses(this.account.account_id);
        for (Object o : expenses) {
            GroupExpenses expense = (GroupExpenses) o;
            // Only expenses paid by this participant are kept, each adding its full amount, so two
            // payments of 30 and 20 give 50.
            if (participantId.equals(expense.paid_by_participant_id)) {
                expense.extras_zero_index = GroupExpenseUtils.getExtrasIndex(participantLabel, otherLabel, expense);
                // Payee names are filled only for extras index 1 or 2.
                if (expense.extras_zero_index == 1 ||
                        expense.extras_zero_index == 2)
                    expense.paid_to_whom = GroupExpenseUtils.getPaidToWhom(participants, expense);
                expense.paid_by_participantName = participantName;
                totalAmount += expense.amount;
                selectedExpenses.add(expense);
            }
        }
        return selectedExpenses;
    }

    private List loadAllExpenses(String participantId) {
        totalAmount = 0;
        List selectedExpenses = new ArrayList();
        expenses = dbManager.getAllActiveExpenses(this.account.account_id);
        for (Object o : expenses) {
            GroupExpenses expense = (GroupExpenses) o;
            // The participant's share of this expense comes from participant_amount; zero,
            // negative or NaN counts as not involved in the check below.
            double participantAmount = GroupExpenseUtils.getParticipantShare(participantId, expense.participant_amount);
            //Exclude expenses if the participant is not involved.
            //Exception: expenses of type 2 are always kept.
            if (!(participantAmount > 0) && !participantId.equals(expense.paid_by_participant_id) && expense.expense_type != 2)
                continue;
            expense.extras_zero_index = GroupExpenseUtils.getExtrasIndex(participantLabel, otherLabel, expense);
            if (expense.extras_zero_index == 1 ||
                    expense.extras_zero_index == 2)
                expense.paid_to_whom = GroupExpenseUtils.getPaidToWhom(participants, expense);
            // Date millis and display text are set only in this mode; loadParticipantExpenses
            // leaves them as they were.
            expense.expense_date_long = DateUtils.toMillis(expense.expense_date);
            expense.expense_date_display = DateUtils.formatDisplayDate(expense.expense_date, DateUtils.DATE_FORMAT, this.todayText);
            // The payer name is taken from the first participant with a matching id and left
            // unchanged when none matches.
            for (Object participant : participants) {
                Participant participantValue = (Participant) participant;
                if (expense.paid_by_participant_id.equals(participantValue.participant_id)) {
                    expense.paid_by_participantName = participantValue.name;
                    break;
                }
            }
            // Only type 1 expenses add to the total, and they add the participant's share, not the
            // full amount; kept type 2 rows add nothing.
            if (expense.expense_type == 1) {
                totalAmount += participantAmount;
            }
            selectedExpenses.add(expense);
        }
        // Example: a share of 10 on a type 1 expense and 5 on a type 2 expense, with totalMeals 3
        // and mealCost 4, give 10 + 3 × 4 = 22.
        if (totalMeals > 0) {
            totalAmount += totalMeals * mealCost;
        }
        return selectedExpenses;
    }

    @Subscribe
    public void receivedServerResponse(ServerResponseEvent event) {
        Log.v("ActivityExpenseF","ActivityFilterGroup>receivedServerResponse");
        // Only type 0 events for this account replace the account.
        if(event.type == 0
                && this.account.account_id.equals(event.accountId)) {
            setAccount(event.account);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v("ActivityExpenseF","" + position);
        // Taps are ignored while the delete dialog is showing.
        if(deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }

        GroupExpenses item = (GroupExpenses) mAdapter.getItem(position);
        // Rows with extras index 1 cannot be shared and show a toast instead.
        if(item.extras_zero_index == 1) {
            showToast(R.string.message_non_shareable);
            return;
        }
        if(AccountValidator.INSTANCE.isPending(this.account.account_id) && item.status == 0) {
            Toast.makeText(this, getString(R.string.wait_message), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = AppUtils.getShareIntent(this);
        // Without a share intent the tap does nothing.
        if (intent == null) {
            return;
        }
        intent.putExtra("key_item", item);
        // Index 2 rows are passed on as advance deposits, together with the item and the account.
        intent.putExtra("key_advance_deposit", item.extras_zero_index == 2);
        intent.putExtra("key_account", account);
        startActivityForResult(intent, 1);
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
                    GroupExpenses expense = (GroupExpenses) mAdapter.getItem(selectedPosition);
                    // Without an account url, or for a status-0 row, the row is deleted unless
                    // validation is pending for the expense's own account_id, in which case a
                    // toast is shown and nothing changes. Otherwise the row gets status 3, is
                    // updated, and is queued through enqueueGroup while validation is pending.
                    if(StringUtils.isEmpty(account.url) || expense.status == 0) {
                        if(AccountValidator.INSTANCE.isPending(expense.account_id)) {
                            Toast.makeText(ActivityFilterGroup.this, getString(R.string.wait_message), Toast.LENGTH_SHORT).show();
                            AppLog.log("FilterGroup>"+getString(R.string.wait_message)+" Started time: "+(System.currentTimeMillis() - AccountValidator.INSTANCE.getStartTime()));
                            return;
                        }
                        dbManager.deleteGroupExpense(expense);
                    } else {
                        expense.status = 3;
                        dbManager.updateGroupExpenses(expense);
                        if(AccountValidator.INSTANCE.isPending(expense.account_id)) {
                            AccountValidator.INSTANCE.enqueueGroup(expense);
                        }
                    }
                    // After either path the row leaves the adapter, the account url is synced, the
                    // list and total reload, and RESULT_OK is set.
                    mAdapter.removeItem(selectedPosition);
                    GroupExpenseUtils.sync(ActivityFilterGroup.this, account.url);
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

        // false leaves the long press unconsumed; the isShowing check in onItemClick keeps a tap
        // from acting while the dialog is up.
        return false;
    }

}
