/*
 * Builds a new CategoryService from the CategoryRemote its provider gives, on each get call;
 * create and newInstance are static shortcuts that build the factory or the service directly.
 */
package com.zenvaro.category;

import javax.inject.Provider;

public final class CategoryService_Factory implements Provider<CategoryService> {
    private final Provider<CategoryRemote> remoteCategoryProvider;

    public CategoryService_Factory(Provider<CategoryRemote> remoteCategoryProvider) {
        this.remoteCategoryProvider = remoteCategoryProvider;
    }

    @Override
    public CategoryService get() {
        return newInstance(remoteCategoryProvider.get());
    }

    public static CategoryService_Factory create(Provider<CategoryRemote> remoteCategoryProvider) {
        return new CategoryService_Factory(remoteCategoryProvider);
    }

    public static CategoryService newInstance(CategoryRemote remoteCategory) {
        return new CategoryService(remoteCategory);
    }
}
