package com.zenvaro.category.model;

import java.io.Serializable;

/**
 * A category: its name, id and row type (0 a default category, 1 the user's own, 3 a hidden
 * separator row, 4 the row that adds a category).
 */
public class CategoryItem implements Serializable {
    private final String n;
    private final int id;
    private final int t;

    public CategoryItem(String n, int id, int t) {
        this.n = n;
        this.id = id;
        this.t = t;
    }

    public String getN() {
        return n;
    }

    public int getId() {
        return id;
    }

    public int getT() {
        return t;
    }
}
