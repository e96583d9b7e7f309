/*
 * Fills the four service fields of a CategoryFragmentBase for Dagger. An instance holds one
 * provider per field, and injectMembers asks each for a value and stores it through the matching
 * static inject method; create is the static way to build one. The inject methods also work alone,
 * for setting a single field by hand.
 */
package com.zenvaro.category;

import dagger.MembersInjector;

import javax.inject.Provider;

import data.AccountHolder;

import com.zenvaro.database.DBManager;

import profile.ProfileHandler;

public final class CategoryFragmentBase_MembersInjector implements MembersInjector<CategoryFragmentBase> {
    private final Provider<AccountHolder> dataSourceProvider;

    private final Provider<DBManager> dbManagerProvider;

    private final Provider<ProfileHandler> profileHandlerProvider;

    private final Provider<CategoryService> categoryServiceProvider;

    /**
     * No provider is checked here; a null one fails only later, when injectMembers calls get on
     * it.
     */
    public CategoryFragmentBase_MembersInjector(Provider<AccountHolder> dataSourceProvider,
            Provider<DBManager> dbManagerProvider, Provider<ProfileHandler> profileHandlerProvider,
            Provider<CategoryService> categoryServiceProvider) {
        this.dataSourceProvider = dataSourceProvider;
        this.dbManagerProvider = dbManagerProvider;
        this.profileHandlerProvider = profileHandlerProvider;
        this.categoryServiceProvider = categoryServiceProvider;
    }

    public static MembersInjector<CategoryFragmentBase> create(
            Provider<AccountHolder> dataSourceProvider, Provider<DBManager> dbManagerProvider,
            Provider<ProfileHandler> profileHandlerProvider,
            Provider<CategoryService> categoryServiceProvider) {
        return new CategoryFragmentBase_MembersInjector(
                dataSourceProvider,
                dbManagerProvider,
                profileHandlerProvider,
                categoryServiceProvider);
    }

    public static void injectCategoryService(CategoryFragmentBase instance,
            CategoryService categoryService) {
        instance.categoryService = categoryService;
    }

    public static void injectDataSource(CategoryFragmentBase instance, AccountHolder dataSource) {
        instance.dataSource = dataSource;
    }

    public static void injectDbManager(CategoryFragmentBase instance, DBManager dbManager) {
        instance.dbManager = dbManager;
    }

    public static void injectProfileHandler(CategoryFragmentBase instance,
            ProfileHandler profileHandler) {
        instance.profileHandler = profileHandler;
    }

    /**
     * Providers are read anew on every call, so one that returns fresh objects gives each fragment
     * its own. A provider that throws leaves the fields after it unset, in the order data source,
     * DB manager, profile handler, category service.
     */
    @Override
    public void injectMembers(CategoryFragmentBase instance) {
        injectDataSource(instance, dataSourceProvider.get());
        injectDbManager(instance, dbManagerProvider.get());
        injectProfileHandler(instance, profileHandlerProvider.get());
        injectCategoryService(instance, categoryServiceProvider.get());
    }
}
