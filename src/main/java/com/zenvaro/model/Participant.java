/*
 * Serializable row whose public fields are DBManager's participant columns, keyed by
 * participant_id and account_id.
 */
package com.zenvaro.model;

import java.io.Serializable;

public class Participant implements Serializable {
    public String participant_id;
    public String account_id;
    public String name;
    public int isCreator;
    public String create_date;
    public int status;
}
