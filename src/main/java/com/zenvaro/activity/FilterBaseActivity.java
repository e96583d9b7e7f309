/*
 * Base for screens that list an account's filtered expenses. onCreate reads the account from the
 * "key_account" extra, finishing if it is absent, then wires the list to the subclass adapter and
 * starts a loader. The loader shows the shared progress dialog and runs the subclass's filterItems
 * on a background thread; onLoadFinished fills the adapter, hides the dialog and writes the total.
 * Any successful child result or account switch re-sets the activity result with the current
 * account and reloads.
 */
package com.zenvaro.activity;

import utils.StringUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.adapter.BaseExpenseAdapter;

import com.zenvaro.R;
import com.zenvaro.model.Account;

import java.util.List;
import java.util.Locale;

public abstract class FilterBaseActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<List<Object>> {

    /**
     * Fixed loader id; restartLoader with it discards a running load and starts a fresh one, so
     * repeated loadData calls do not stack results.
     */
    private static final int OPERATION_LOADER = 23;
    public static final int REQUEST_FILTER_EXPENSE = 1;
    protected static final int REQUEST_EDIT = 103;
    private static final String TAG = "ActivityFilterBase";

    protected Account account;
    protected ListView listView;
    protected BaseExpenseAdapter mAdapter;
    protected AlertDialog deleteDialog;
    protected String todayText;

    protected TextView textViewTotal;

    /**
     * Chooses the total label in onLoadFinished: the plain total when true, the date-filter label
     * when false.
     */
    protected boolean isAllExpense = true;

    protected double totalAmount = 0;

    @Override
    public void onLoaderReset(Loader<List<Object>> loader) {

    }

    /**
     * The url extra wins over the id extra. A lookup that finds nothing sets account to null, and
     * with neither extra the field keeps its previous value.
     */
    protected Account getAccount(Intent intent) {
        String unique_url = intent.getStringExtra("unique_url");
        if (!StringUtils.isEmpty(unique_url)) {
            account = dbManager.getAccount(unique_url);
        } else {
            String accId = intent.getStringExtra("account_id");
            if (!StringUtils.isEmpty(accId)) {
                account = dbManager.getAccountWithId(accId);
            }
        }
        return account;
    }

    protected void initUI() {
        listView = (ListView)findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // onLoadFinished calls mAdapter.setItems, so mAdapter must be assigned before a load
        // finishes.
        listView.setAdapter(mAdapter);

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void loadData() {
        LoaderManager.getInstance(this).restartLoader(OPERATION_LOADER, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code with RESULT_OK passes the current account back to this screen's caller
        // and reloads the list.
        if (resultCode == RESULT_OK) {
            setResultedAccount(account);
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_family_filter);

        account = (Account) getIntent().getSerializableExtra("key_account");
        // Without an account the screen closes before any view or loader is set up.
        if (account == null) {
            finish();
            return;
        }

        todayText = getString(R.string.today);

        initUI();
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(deleteDialog != null)
            deleteDialog.dismiss();

        deleteDialog = null;
    }

    @Override
    public Loader<List<Object>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<List<Object>>(this) {

            @Override
            public List<Object> loadInBackground() {
                Log.v(TAG, "#loadInBackground");
                return filterItems();
            }

            @Override
            protected void onStartLoading() {
                Log.v(TAG, "#onStartLoading");
                // Nothing loads once the activity is finishing. The shared dialog is created once
                // and reused until onStop clears it. forceLoad is needed because this
                // AsyncTaskLoader caches no result and would otherwise never reach
                // loadInBackground.
                if(!isFinishing()) {
                    if(dialog == null) {
                        dialog = new ProgressDialog(FilterBaseActivity.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                    }
                    if(!dialog.isShowing())
                        dialog.show();
                    dialog.setContentView(R.layout.custom_progress_dialog);
                    forceLoad();
                }
            }
        };
    }

    protected abstract List<Object> filterItems();

    public void onLoadFinished(Loader<List<Object>> loader, List<Object> result) {

        Log.v(TAG, "#onLoadFinished");
        mAdapter.setItems(result);
        if (dialog != null)
            dialog.dismiss();

        if (textViewTotal != null) {
            if(isAllExpense) {
                // Locale.US fixes the decimal point, so a total of 1234.5 with currency EUR prints
                // ": 1234.50 EUR" after the total label.
                String costText = getString(R.string.total) + String.format(Locale.US, ": %.2f", totalAmount) + " " +  account.currency;
                textViewTotal.setText(costText);
            }
            else {
                String costText = getString(R.string.filter_by_date)
                        + String.format(Locale.US, " %.2f", totalAmount) + " " + account.currency;

                textViewTotal.setText(costText);
            }
        }
    }

    protected void setAccount(String unique_url) {
        if (!StringUtils.isEmpty(unique_url)) {
            Account account = dbManager.getAccount(unique_url);
            if (account != null) {
                this.account = account;
                // The intent extra is updated so later reads of getIntent() see the switched
                // account; an unknown url changes nothing.
                getIntent().putExtra("key_account", this.account);
                setResultedAccount(this.account);
                loadData();
            }
        }
    }

    protected void setResultedAccount(Account account) {
        // The caller receives RESULT_OK with the account under "key_account".
        Intent intent = new Intent();
        intent.putExtra("key_account", account);
        setResult(RESULT_OK, intent);
    }
}
