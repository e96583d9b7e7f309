/*
 * Built once with the application context, it holds one instance of each shared service. Its
 * inject methods hand these instances to the app, to activities and to tab fragments through the
 * static setters of the members injectors. The services are the same for every receiver, except
 * DBManager, which is created anew for each CommonBaseActivity. The EventBus is the library's
 * default bus.
 */
package com.zenvaro.activity;

import android.content.Context;

import com.zenvaro.category.CategoryManager;
import com.zenvaro.category.CategoryManager_Factory;
import com.zenvaro.database.DBManager;

import org.greenrobot.eventbus.EventBus;

import app.fragment.TabFragment;
import app.fragment.TabFragmentMembersInjector;
import dao.ReceiptDao;
import data.AccountHolder;
import helpers.Session;
import payment.PaymentManager;
import profile.ProfileHandler;
import profile.ProfileService;
import utils.AppConfig;

/**
 * The app's single instances, handed to its screens through the members injectors.
 */
public class AppComponent {
    /**
     * The default bus is also what any code that calls EventBus.getDefault() gets, so its posts
     * reach the same subscribers.
     */
    private final EventBus eventBus = EventBus.getDefault();
    private final AccountHolder accountHolder = new AccountHolder();
    private final Session session;
    private final ProfileHandler profileHandler = new ProfileHandler();
    private final ProfileService profileService = new ProfileService();
    private final PaymentManager paymentManager = new PaymentManager();
    private final AppConfig appConfig = new AppConfig();
    private final ReceiptDao receiptDao;
    private final CategoryManager categoryManager;

    /**
     * Session, ReceiptDao and CategoryManager need a context, so they are built here and not in
     * field initializers.
     */
    AppComponent(final Context context) {
        session = new Session(context);
        receiptDao = new ReceiptDao(context);
        // The factory takes providers. The lambdas hand it the context and this component's
        // profileHandler, so CategoryManager shares that instance. get() builds the manager once,
        // here.
        categoryManager = CategoryManager_Factory.create(() -> context, () -> profileHandler).get();
    }

    /**
     * Package-private; ExpenseCountApp.onCreate calls it right after constructing the component.
     */
    void inject(ExpenseCountApp app) {
        ExpenseCountAppMembersInjector.setDataSource(app, accountHolder);
        ExpenseCountAppMembersInjector.setSession(app, session);
        ExpenseCountAppMembersInjector.setMyProfileService(app, profileService);
    }

    public void injectCommonBase(CommonBaseActivity activity) {
        BaseComponentMembersInjector.setCategoryManager(activity, categoryManager);
        BaseComponentMembersInjector.setAppConfig(activity, appConfig);
        BaseComponentMembersInjector.setDataSource(activity, accountHolder);
        // A new DBManager is created for each activity, with the activity as its context.
        BaseComponentMembersInjector.setDbManager(activity, new DBManager(activity));
        BaseComponentMembersInjector.setEventBus(activity, eventBus);
        BaseComponentMembersInjector.setMyProfileService(activity, profileService);
        BaseComponentMembersInjector.setPaymentManager(activity, paymentManager);
        BaseComponentMembersInjector.setProfileHandler(activity, profileHandler);
        BaseComponentMembersInjector.setReceiptDao(activity, receiptDao);
    }

    /**
     * BaseActivity receives a smaller set of dependencies: no DBManager, AppConfig, profile
     * service or payment manager.
     */
    public void injectFamilyExpenseBase(BaseActivity activity) {
        BaseActivityMembersInjector.setCategoryManager(activity, categoryManager);
        BaseActivityMembersInjector.setDataSource(activity, accountHolder);
        BaseActivityMembersInjector.setEventBus(activity, eventBus);
        BaseActivityMembersInjector.setProfileHandler(activity, profileHandler);
        BaseActivityMembersInjector.setReceiptDao(activity, receiptDao);
        BaseActivityMembersInjector.setSession(activity, session);
    }

    public void inject(TabFragment fragment) {
        TabFragmentMembersInjector.setEventBus(fragment, eventBus);
        TabFragmentMembersInjector.setAppConfig(fragment, appConfig);
        // TabFragment's purchaseManager field receives the shared ProfileHandler.
        TabFragmentMembersInjector.setPurchaseManager(fragment, profileHandler);
        TabFragmentMembersInjector.setAccountHolder(fragment, accountHolder);
        TabFragmentMembersInjector.setCategoryManager(fragment, categoryManager);
    }
}
