/*
 * Extends the shared filter screen, which drives the list through initUI and filterItems: initUI
 * prepares the adapter, category id and title, and filterItems queries the rows by that id. A
 * ServerResponseEvent of type 0 for this same account hands the new account to setAccount.
 */
package com.zenvaro.category;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.GroupExpenseAdapter;

import com.zenvaro.R;

import com.zenvaro.activity.FilterBaseActivity;
import com.zenvaro.model.GroupExpenses;

import org.greenrobot.eventbus.Subscribe;

import event.ServerResponseEvent;

import java.util.List;

/**
 * Lists the active expenses of the account that belong to one category.
 */
public class ActivityFilterChartGroup extends FilterBaseActivity {

	private static final String TAG = "ActivityExpenseG";
	private int selectedPosition = -1;

	private int categoryId;


	@Override
	protected void initUI() {
		// The adapter and categoryId are set before super.initUI, so both are ready by the time
		// the base class continues.
		mAdapter = new GroupExpenseAdapter(this, account.currency, categoryManager);
		categoryId = getIntent().getIntExtra("category_id",0);
		((TextView)findViewById(R.id.empty)).setText(2131952089);
		// For an id categoryManager has no name for, the fallback string becomes the title.
		setTitle(categoryManager.getCategoryName(categoryId, getString(2131952082)));
		super.initUI();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.v(TAG, "" + position);
	}


	@Override
	protected List filterItems() {
		return dbManager.getAllActiveExpenses(account.account_id,categoryId + "");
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


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.selectedPosition = position;
		return false;
	}


	@Subscribe()
	public void receivedServerResponse(ServerResponseEvent event) {
		Log.v(TAG, "ActivityFilterFamily>receivedServerResponse");

		// Calling equals on the stored id means a null event.accountId just fails the test instead
		// of throwing.
		if (event.type == 0 && account.account_id.equals(event.accountId)) {
			setAccount(event.account);
		}
	}

}
