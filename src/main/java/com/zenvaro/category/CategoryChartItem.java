/*
 * Immutable value holding one category's name, total amount and colour int, which Pacpie passes to
 * Paint.setColor for its slice.
 */
package com.zenvaro.category;

/**
 * One category's total in a chart, with its slice colour.
 */
public class CategoryChartItem {
    private final String categoryName;
    private final double amount;
    private final int color;

    public CategoryChartItem(String categoryName, double amount, int color) {
        this.categoryName = categoryName;
        this.amount = amount;
        this.color = color;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public double getAmount() {
        return amount;
    }

    public int getColor() {
        return color;
    }
}
