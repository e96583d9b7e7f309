/*
 * Assigns services to a CommonBaseActivity, one field per static method, under a Dagger
 * MembersInjector type. Each setter only stores its argument, so calling one twice keeps the last
 * value.
 */
package com.zenvaro.activity;

import dagger.MembersInjector;

import utils.AppConfig;

import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;

import profile.ProfileHandler;
import profile.ProfileService;

import org.greenrobot.eventbus.EventBus;

import payment.PaymentManager;

import data.AccountHolder;

import dao.ReceiptDao;

/**
 * Static setters for CommonBaseActivity. Unlike the BaseActivity setters, these also fill
 * dbManager, appConfig, myProfileService and paymentManager, but not session. The fields are
 * package-visible, so this class must stay in com.zenvaro.activity. No value is checked for
 * null.
 */
public abstract class BaseComponentMembersInjector implements MembersInjector<CommonBaseActivity> {
    /**
     * AppUtils.openFilterActivity reaches this categoryManager through a cast to
     * CommonBaseActivity, so it must be set before a filter screen is opened for a non-family
     * account.
     */
    public static void setCategoryManager(CommonBaseActivity commonBaseActivity, CategoryManager categoryManager) {
        commonBaseActivity.categoryManager = categoryManager;
    }

    public static void setAppConfig(CommonBaseActivity commonBaseActivity, AppConfig appConfig) {
        commonBaseActivity.appConfig = appConfig;
    }

    public static void setDataSource(CommonBaseActivity commonBaseActivity, AccountHolder accountHolder) {
        commonBaseActivity.dataSource = accountHolder;
    }

    /**
     * Supplies the dbManager that BaseActivity.onDestroy releases and nulls, and that
     * restoreAccount and ActivityChartCategories read.
     */
    public static void setDbManager(CommonBaseActivity commonBaseActivity, DBManager dBManager) {
        commonBaseActivity.dbManager = dBManager;
    }

    /**
     * Must be set before onStart, where BaseActivity registers with this bus.
     */
    public static void setEventBus(CommonBaseActivity commonBaseActivity, EventBus eventBus) {
        commonBaseActivity.eventBus = eventBus;
    }

    public static void setMyProfileService(CommonBaseActivity commonBaseActivity, ProfileService profileService) {
        commonBaseActivity.myProfileService = profileService;
    }

    public static void setPaymentManager(CommonBaseActivity commonBaseActivity, PaymentManager paymentManager) {
        commonBaseActivity.paymentManager = paymentManager;
    }

    public static void setProfileHandler(CommonBaseActivity commonBaseActivity, ProfileHandler profileHandler) {
        commonBaseActivity.profileHandler = profileHandler;
    }

    public static void setReceiptDao(CommonBaseActivity commonBaseActivity, ReceiptDao receiptDao) {
        commonBaseActivity.receiptDao = receiptDao;
    }
}
