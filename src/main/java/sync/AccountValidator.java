package sync;

import android.content.Context;
import android.content.Intent;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.server.NetworkJobService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import utils.StringUtils;

/**
 * Which accounts send their records to the web service, and which have a task running there.
 * Records changed while a task runs are queued and sent once it ends.
 */
public enum AccountValidator {
    INSTANCE;

    private Context context;
    private final Map<String, Long> pending = new HashMap<>();
    private final Set<String> queued = new HashSet<>();
    private long startTime;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A linked account that may be changed here.
     */
    public boolean isValid(String accountId) {
        DBManager dbManager = new DBManager(context);
        Account account = dbManager.getAccountWithId(accountId);
        dbManager.release();
        return account != null && !StringUtils.isEmpty(account.url) && !isReadOnly(accountId);
    }

    public void submit(FamilyExpenses item) {
        if (isPending(item.account_id)) {
            enqueue(item);
            return;
        }
        Intent intent = new Intent(context, NetworkJobService.class);
        intent.putExtra("task", NetworkJobService.TASK_UPLOAD);
        intent.putExtra("task_type", 3);
        DBManager dbManager = new DBManager(context);
        intent.putExtra("key_account", dbManager.getAccountWithId(item.account_id));
        dbManager.release();
        NetworkJobService.enqueue(context, intent);
    }

    public synchronized boolean isPending(String accountId) {
        return pending.containsKey(accountId);
    }

    /**
     * Called by NetworkJobService as a task starts and ends; a queued account is sent again.
     */
    public void setPending(String accountId, boolean isPending) {
        boolean resend;
        synchronized (this) {
            if (isPending) {
                startTime = System.currentTimeMillis();
                pending.put(accountId, startTime);
                return;
            }
            pending.remove(accountId);
            resend = queued.remove(accountId);
        }
        if (resend) {
            FamilyExpenses item = new FamilyExpenses();
            item.account_id = accountId;
            submit(item);
        }
    }

    public synchronized void enqueue(FamilyExpenses item) {
        queued.add(item.account_id);
    }

    public synchronized void enqueueGroup(GroupExpenses item) {
        queued.add(item.account_id);
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    /**
     * The demo account is only for looking.
     */
    public boolean isReadOnly(String accountId) {
        return accountId != null && accountId.contains("Demo");
    }
}
