/*
 * Lists the names of the account's active participants in a ListView built in code. A tap works
 * out that participant's meal total: for meal accounts (expense_type 2) it sums the participant's
 * share of each meal, and for others it stays 0. It then opens ActivityFilterGroup with the
 * account, the participant id, that total and the parsed meal cost.
 */
package com.zenvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvaro.model.Account;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.List;

import utils.GroupExpenseUtils;

/**
 * The account's participants; a tap lists the expenses of that participant.
 */
public class ActivityParticipantsShow extends CommonBaseActivity {
    private Account account;
    private List<Participant> participants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = (Account) getIntent().getSerializableExtra("key_account");
        setTitle(account.title);
        participants = dbManager.getAllActiveParticipants(account.account_id);
        // The names are in the same order as participants, so a tapped position maps back to the
        // right participant.
        List<String> names = new ArrayList<>();
        for (Participant participant : participants) {
            names.add(participant.name);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openExpenses(participants.get(position));
            }
        });
        setContentView(listView);
    }

    private void openExpenses(Participant participant) {
        double totalMeals = 0;
        if (account.expense_type == 2) {
            for (Meal meal : dbManager.getAllMeals(account.account_id)) {
                // Shares of 1, 2 and 0.5 over three meals give a total of 3.5.
                totalMeals += GroupExpenseUtils.getParticipantShare(participant.participant_id, meal.meal_amount);
            }
        }
        Intent intent = new Intent(this, ActivityFilterGroup.class);
        intent.putExtra("key_account", account);
        intent.putExtra("participant_id", participant.participant_id);
        intent.putExtra("total_meals", totalMeals);
        // The default_meal text is parsed into a number here.
        intent.putExtra("meal_cost", GroupExpenseUtils.parseAmount(account.default_meal));
        // Started with request code 1.
        startActivityForResult(intent, 1);
    }
}
