package data;

import com.zenvaro.model.Account;

/**
 * The account open on screen, shared by the app's screens.
 */
public class AccountHolder {
    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
