/*
 * Reuses the account edit layout to change the title and description of the account passed in the
 * extra, with the currency field hidden. On Save, it rejects an empty trimmed title and writes
 * both fields to the account and to the database. It returns RESULT_OK only when at least one row
 * was updated; otherwise it shows a toast and stays open.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvaro.R;
import com.zenvaro.model.Account;

import utils.StringUtils;

/**
 * Edits the account's title and description.
 */
public class ActivityTitleDetailsEdit extends CommonBaseActivity {
    private Account account;
    private EditText titleView;
    private EditText descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);
        account = (Account) getIntent().getSerializableExtra("key_account");
        setTitle(account.title);
        findViewById(R.id.currency_edit).setVisibility(View.GONE);
        titleView = (EditText) findViewById(R.id.title_edit);
        descriptionView = (EditText) findViewById(R.id.description_edit);
        titleView.setText(account.title);
        descriptionView.setText(account.description);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleView.getText().toString().trim();
                if (StringUtils.isEmpty(title)) {
                    showToast(R.string.please_enter_name);
                    return;
                }
                // The fields are set only after the title check passes, so a rejected save leaves
                // the account object unchanged.
                account.title = title;
                account.description = descriptionView.getText().toString().trim();
                // A result of 0 or less means no row was updated.
                if (dbManager.updateAccount(account) > 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(R.string.update_failed);
                }
            }
        });
    }
}
