package com.zenvaro.model;

/**
 * A group expense paid by one participant. participant_amount holds each participant's share as
 * "participant_id:amount" pairs separated by commas.
 */
public class GroupExpenses extends BaseExpenses {
    public String group_expense_id;
    public String paid_by_participant_id;
    public String paid_by_participantName;
    public String paid_to_whom;
    public String participant_amount;
    public int isDetails;
    public int extras_zero_index;
    public int expense_type;
}
