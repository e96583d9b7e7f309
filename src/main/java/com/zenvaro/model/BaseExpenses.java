package com.zenvaro.model;

import java.io.Serializable;

/**
 * Fields shared by family records and group expenses. status: 0 new, 1 changed, 3 deleted, 4
 * rejected. images is a comma-separated list of receipt image names.
 */
public class BaseExpenses implements Serializable {
    public String account_id;
    public String what;
    public double amount;
    public String expense_date;
    public String images;
    public int category_id;
    public int status;
    public String changed_by;
    public String create_date;
    public String update_date;
    public String expense_date_display;
    public long expense_date_long;
}
