/*
 * Makes CategoryManager objects from an application context and a profile handler. get reads both
 * providers and builds a new CategoryManager on every call, so sharing one instance is left to
 * whatever wraps this factory; create builds the factory, and newInstance builds a manager from
 * plain values.
 */
package com.zenvaro.category;

import android.content.Context;

import profile.ProfileHandler;

import javax.inject.Provider;

public final class CategoryManager_Factory implements Provider<CategoryManager> {
    private final Provider<Context> applicationContextProvider;

    private final Provider<ProfileHandler> profileHandlerProvider;

    public CategoryManager_Factory(Provider<Context> applicationContextProvider,
            Provider<ProfileHandler> profileHandlerProvider) {
        this.applicationContextProvider = applicationContextProvider;
        this.profileHandlerProvider = profileHandlerProvider;
    }

    /**
     * The context provider is read before the profile handler provider.
     */
    @Override
    public CategoryManager get() {
        return newInstance(applicationContextProvider.get(), profileHandlerProvider.get());
    }

    public static CategoryManager_Factory create(
            Provider<Context> applicationContextProvider,
            Provider<ProfileHandler> profileHandlerProvider) {
        return new CategoryManager_Factory(applicationContextProvider, profileHandlerProvider);
    }

    public static CategoryManager newInstance(Context applicationContext,
            ProfileHandler profileHandler) {
        return new CategoryManager(applicationContext, profileHandler);
    }
}
