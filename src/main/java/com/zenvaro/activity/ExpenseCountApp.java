/*
 * Builds the AppComponent at application start, injects this application's own fields and then
 * initializes AccountValidator. getAppComponent gives screens the shared component.
 */
package com.zenvaro.activity;

import android.app.Application;

import data.AccountHolder;
import helpers.Session;
import profile.ProfileService;
import sync.AccountValidator;

public class ExpenseCountApp extends Application {
    /**
     * These fields are package-private, so ExpenseCountAppMembersInjector in this package can set
     * them.
     */
    AccountHolder dataSource;
    Session session;
    ProfileService myProfileService;
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = new AppComponent(this);
        appComponent.inject(this);
        AccountValidator.INSTANCE.init(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
