/*
 * Shows the account's title and one padded text telling who may change it. The account arrives
 * serialized in the "key_account" extra.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.model.Account;

/**
 * Who may change the account: with nobody signed in, only this device.
 */
public class PermissionActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: without it account is null and reading its title throws.
        Account account = (Account) getIntent().getSerializableExtra("key_account");
        setTitle(account.title);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(R.string.permission_this_device);
        setContentView(textView);
    }
}
