/*
 * Static setters that each copy one service into a field of a BaseActivity with no null check; the
 * fields are package-visible or protected, so the class must stay in this package. dbManager has
 * no setter here, while eventBus and session set here are used unchecked in onStart and, when
 * finishing, in onDestroy.
 */
package com.zenvaro.activity;

import dagger.MembersInjector;

import com.zenvaro.category.CategoryManager;

import data.AccountHolder;

import profile.ProfileHandler;

import org.greenrobot.eventbus.EventBus;

import helpers.Session;

import dao.ReceiptDao;

public abstract class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
    public static void setCategoryManager(BaseActivity baseActivity, CategoryManager categoryManager) {
        baseActivity.categoryManager = categoryManager;
    }

    public static void setDataSource(BaseActivity baseActivity, AccountHolder dataSource) {
        baseActivity.dataSource = dataSource;
    }

    public static void setEventBus(BaseActivity baseActivity, EventBus eventBus) {
        baseActivity.eventBus = eventBus;
    }

    public static void setProfileHandler(BaseActivity baseActivity, ProfileHandler profileHandler) {
        baseActivity.profileHandler = profileHandler;
    }

    public static void setReceiptDao(BaseActivity baseActivity, ReceiptDao receiptDao) {
        baseActivity.receiptDao = receiptDao;
    }

    public static void setSession(BaseActivity baseActivity, Session session) {
        baseActivity.session = session;
    }
}
