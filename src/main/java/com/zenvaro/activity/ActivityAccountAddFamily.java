/*
 * Builds a family account from the title, currency and description fields when Save is pressed. It
 * rejects an empty title. It gives the account an id of "FAM" plus the current timestamp, the
 * family account type and a creation time. The activity closes only if the database insert
 * succeeds.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvaro.R;
import com.zenvaro.model.Account;

import utils.DateUtils;
import utils.StringUtils;

/**
 * Adds a family account from its title, currency and description.
 */
public class ActivityAccountAddFamily extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);
        setTitle(R.string.add_account);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        Account account = new Account();
        account.title = ((EditText) findViewById(R.id.title_edit)).getText().toString().trim();
        // The title is trimmed before this check, so a title made only of spaces reaches the check
        // as an empty string.
        if (StringUtils.isEmpty(account.title)) {
            showToast(R.string.please_enter_name);
            return;
        }
        account.currency = ((EditText) findViewById(R.id.currency_edit)).getText().toString().trim();
        account.description = ((EditText) findViewById(R.id.description_edit)).getText().toString().trim();
        account.account_id = "FAM" + DateUtils.getCurrentTimestamp();
        account.expense_type = AppUtils.getFamilyAccountType();
        account.create_date = DateUtils.currentDateTime(DateUtils.DATE_TIME_FORMAT);
        // A result above 0 counts as success; on 0 or a negative result the screen stays open with
        // a toast.
        if (dbManager.insertAccountIntoDB(account) > 0) {
            finish();
        } else {
            showToast(R.string.insert_failed);
        }
    }
}
