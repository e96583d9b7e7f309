package event;

/**
 * The answer of a NetworkJobService task. type is 0 on success, else the failed task's error
 * type; responseType tells which task answered (2 for an account sync). account is the account's
 * url.
 */
public class ServerResponseEvent {
    public int type;
    public int responseType;
    public String accountId;
    public String account;

    public ServerResponseEvent(int type, int responseType, String accountId, String account) {
        this.type = type;
        this.responseType = responseType;
        this.accountId = accountId;
        this.account = account;
    }
}
