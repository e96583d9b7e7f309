/*
 * Shows the list of accounts. On the first start it imports the demo data once, guarded by a
 * preference flag. The list is reloaded from the database in each onResume, so accounts added on
 * another screen appear on return. A tap stores the account in the shared dataSource and opens
 * ActivityNav with it as an extra.
 */
package com.zenvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvaro.R;
import com.zenvaro.database.DemoManager;
import com.zenvaro.model.Account;
import com.zenvaro.server.NetworkJobService;

import java.io.IOException;

import app.adapter.AccountListAdapter;
import utils.PrefsUtils;

/**
 * The accounts. The demo account is imported on the first start.
 */
public class ActivityHome extends CommonBaseActivity implements AdapterView.OnItemClickListener {
    private AccountListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The flag is written only after the import, so if the import throws, the flag stays unset
        // and the next start tries again.
        if (PrefsUtils.getString(this, "demo_loaded") == null) {
            DemoManager.initDummyData(dbManager, readAsset(AppUtils.getAssetFolder() + "demo.json"));
            PrefsUtils.putString(this, "demo_loaded", "1");
        }
        adapter = new AccountListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openAddFamilyAccount(ActivityHome.this);
            }
        });
    }

    private String readAsset(String name) {
        try {
            // Reads the whole asset and decodes it as UTF-8.
            return new String(NetworkJobService.readAll(getAssets().open(name)), "UTF-8");
        } catch (IOException e) {
            // An IO failure becomes an unchecked exception and stops onCreate, so the demo data is
            // not skipped without notice.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again after returning from the add screen, so the list
        // shows newly added accounts.
        adapter.setItems(dbManager.getAllAccounts());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Account account = (Account) adapter.getItem(position);
        // The shared holder is set before ActivityNav starts, and ActivityNav also receives the
        // account as an extra.
        dataSource.setAccount(account);
        Intent intent = new Intent(this, ActivityNav.class);
        intent.putExtra("key_account", account);
        startActivity(intent);
    }
}
