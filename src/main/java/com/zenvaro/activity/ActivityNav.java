/*
 * Shows one account's tabs. It reloads the account passed in the extra from the database and
 * publishes it to the dataSource and the intent. The bottom bar swaps tab fragments in the
 * container. As an event bus subscriber, it sends each ActionEvent to NetworkJobService. On a
 * ServerResponseEvent for this account, it reloads the account and posts ExpenseChangedEvent and
 * DataChangedEvent so the tabs refresh.
 */
package com.zenvaro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.zenvaro.R;
import com.zenvaro.model.Account;
import com.zenvaro.server.NetworkJobService;

import org.greenrobot.eventbus.Subscribe;

import event.ActionEvent;
import event.DataChangedEvent;
import event.ExpenseChangedEvent;
import event.ServerResponseEvent;
import utils.PrefsUtils;

/**
 * An account's tabs, switched from the bottom bar. It answers the tabs' requests to the web
 * service.
 */
public class ActivityNav extends CommonBaseActivity {
    private static final int[] TAB_TITLES = {R.string.tab_income, R.string.tab_expenses, R.string.tab_balance,
            R.string.tab_account};
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = (Account) getIntent().getSerializableExtra("key_account");
        // The extra may be out of date, so the account is read again by id and written back to the
        // intent for code that reads the extra.
        account = dbManager.getAccountWithId(account.account_id);
        getIntent().putExtra("key_account", account);
        dataSource.setAccount(account);
        // Remembers this account's id under "shortcut_account".
        PrefsUtils.putString(this, "shortcut_account", account.account_id);
        setTitle(account.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_nav);
        AHBottomNavigation bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        // The tab count comes from AppUtils and must not exceed the 4 entries of TAB_TITLES, or
        // the array index fails.
        for (int i = 0; i < AppUtils.getDefaultTabCount(); i++) {
            // Every tab uses the same camera drawable.
            bottomNavigation.addItem(new AHBottomNavigationItem(getString(TAB_TITLES[i]), R.drawable.camera));
        }
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // replace keeps one tab fragment in the container and creates a new one on each
                // selection.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.tab_container, AppUtils.createTabFragment(position)).commit();
                return true;
            }
        });
        // Only on first creation; after recreation the fragment manager restores the fragment that
        // was shown.
        if (savedInstanceState == null) {
            bottomNavigation.setCurrentItem(0);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Subscribe
    public void onAction(ActionEvent event) {
        Intent intent = new Intent(this, NetworkJobService.class);
        intent.putExtra("task", event.action);
        intent.putExtra("task_type", event.source);
        // The job receives both the account's url and the whole account.
        intent.putExtra("unique_url", account.url);
        intent.putExtra("key_account", account);
        NetworkJobService.enqueue(this, intent);
    }

    @Subscribe
    public void onServerResponse(ServerResponseEvent event) {
        // Responses for other accounts are ignored.
        if (!account.account_id.equals(event.accountId)) {
            return;
        }
        // A non-zero type shows an error, but the account is still reloaded and the events are
        // still posted.
        if (event.type != 0) {
            showToast(R.string.error_message);
        }
        // The account is reloaded before the events are posted, so subscribers that read the
        // dataSource or the extra see the server's changes.
        account = dbManager.getAccountWithId(account.account_id);
        getIntent().putExtra("key_account", account);
        dataSource.setAccount(account);
        eventBus.post(new ExpenseChangedEvent());
        eventBus.post(new DataChangedEvent());
    }
}
