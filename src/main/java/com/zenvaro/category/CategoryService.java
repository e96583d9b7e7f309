/*
 * Keeps the CategoryRemote given at construction in a final field.
 */
package com.zenvaro.category;

public class CategoryService {
    private final CategoryRemote remoteCategory;

    public CategoryService(CategoryRemote remoteCategory) {
        this.remoteCategory = remoteCategory;
    }
}
