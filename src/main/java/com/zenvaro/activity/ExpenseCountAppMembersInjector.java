/*
 * Static setters that copy the account holder, session and profile service into an
 * ExpenseCountApp's package-visible fields, one field each, storing whatever is passed, null
 * included.
 */
package com.zenvaro.activity;

import dagger.MembersInjector;

import data.AccountHolder;

import profile.ProfileService;

import helpers.Session;

public abstract class ExpenseCountAppMembersInjector implements MembersInjector<ExpenseCountApp> {
    public static void setDataSource(ExpenseCountApp expenseCountApp, AccountHolder dataSource) {
        expenseCountApp.dataSource = dataSource;
    }

    public static void setSession(ExpenseCountApp expenseCountApp, Session session) {
        expenseCountApp.session = session;
    }

    public static void setMyProfileService(ExpenseCountApp expenseCountApp, ProfileService myProfileService) {
        expenseCountApp.myProfileService = myProfileService;
    }
}
