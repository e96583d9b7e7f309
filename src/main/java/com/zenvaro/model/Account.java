package com.zenvaro.model;

import java.io.Serializable;

/**
 * An expense account. expense_type 1 and 2 are group accounts (2 with meals), 3 a family account.
 * url is the account's link on the web service, empty until it is shared.
 */
public class Account implements Serializable {
    public String account_id;
    public String title;
    public String description;
    public String currency;
    public String create_date;
    public int expense_type;
    public String default_meal;
    public String url;
    public int status;
}
