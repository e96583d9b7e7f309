/*
 * Reuses the account edit layout as a single numeric field for the meal cost of a meal account.
 * The currency and description fields are hidden. On Save, the text must pass
 * ExpenseSyncUtils.parseAmount; it is then trimmed, stored as text in default_meal and written to
 * the database, and the activity returns RESULT_OK.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.zenvaro.R;
import com.zenvaro.model.Account;

import utils.ExpenseSyncUtils;

/**
 * Edits the cost of one meal of a meal account (expense_type 2).
 */
public class ActivityMealCostRatioEdit extends CommonBaseActivity {
    private Account account;
    private EditText mealCostView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);
        account = (Account) getIntent().getSerializableExtra("key_account");
        setTitle(R.string.meal_cost);
        findViewById(R.id.currency_edit).setVisibility(View.GONE);
        findViewById(R.id.description_edit).setVisibility(View.GONE);
        mealCostView = (EditText) findViewById(R.id.title_edit);
        mealCostView.setHint(R.string.meal_cost);
        // Opens the decimal number keyboard.
        mealCostView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mealCostView.setText(account.default_meal);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mealCost = mealCostView.getText().toString();
                try {
                    // The parsed value is discarded; this call only validates, and any
                    // RuntimeException it throws counts as an invalid amount.
                    ExpenseSyncUtils.parseAmount(mealCost);
                } catch (RuntimeException e) {
                    showToast(R.string.invalid_amount);
                    return;
                }
                account.default_meal = mealCost.trim();
                dbManager.updateAccount(account);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
