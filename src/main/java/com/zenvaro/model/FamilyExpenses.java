package com.zenvaro.model;

/**
 * A family record; record_type 1 is an expense, 2 an income.
 */
public class FamilyExpenses extends BaseExpenses {
    public String family_expense_id;
    public String category;
    public int record_type;
}
