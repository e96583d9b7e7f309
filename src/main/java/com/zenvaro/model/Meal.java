/*
 * Serializable row whose public fields are the columns of DBManager's meal table.
 */
package com.zenvaro.model;

import java.io.Serializable;

public class Meal implements Serializable {
    public String meal_id;
    public String account_id;
    public String create_date;
    public String date;
    public String meal_amount;
}
