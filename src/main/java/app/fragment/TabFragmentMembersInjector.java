/*
 * Writes each dependency straight into one of TabFragment's fields through a static setter.
 * AppComponent.inject(TabFragment) calls all five setters on each fragment it gets.
 */
package app.fragment;

import com.zenvaro.category.CategoryManager;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;
import data.AccountHolder;
import profile.ProfileHandler;
import utils.AppConfig;

/**
 * Static setters for TabFragment's protected fields, which only this package can reach.
 */
public abstract class TabFragmentMembersInjector implements MembersInjector<TabFragment> {
    public static void setEventBus(TabFragment tabFragment, EventBus eventBus) {
        tabFragment.eventBus = eventBus;
    }

    public static void setAppConfig(TabFragment tabFragment, AppConfig appConfig) {
        tabFragment.appConfig = appConfig;
    }

    /**
     * The field named purchaseManager receives the ProfileHandler instance.
     */
    public static void setPurchaseManager(TabFragment tabFragment, ProfileHandler purchaseManager) {
        tabFragment.purchaseManager = purchaseManager;
    }

    public static void setAccountHolder(TabFragment tabFragment, AccountHolder accountHolder) {
        tabFragment.accountHolder = accountHolder;
    }

    public static void setCategoryManager(TabFragment tabFragment, CategoryManager categoryManager) {
        tabFragment.categoryManager = categoryManager;
    }
}
